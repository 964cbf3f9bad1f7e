/*
 * Runs one payment from the caller's request to its result. onCreate stores the PayRequest in
 * CommonUtils' shared state and shows SelectPaymentFragment. A picked method returns through
 * startPayment, which shows FillFormPaymentFragment or calls submitPayment directly. submitPayment
 * posts a JSON body on a background thread and returns to the UI thread in onPaymentCreated, which
 * launches PaymentWebActivity. That activity's result passes through onActivityResult with only
 * the return type added.
 */
package com.brivetor.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.PaymentParams;
import com.brivetor.android.sdk.ui.FillFormPaymentFragment;
import com.brivetor.android.sdk.ui.SelectPaymentFragment;
import com.brivetor.android.sdk.util.CommonUtils;
import com.brivetor.android.sdk.util.PaymentDataUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Entry of the payment SDK. Started for result with a PayRequest, it shows the method picker;
 * a picked method's form (if it has fields) is filled, the payment is created at the gateway and
 * paid in PaymentWebActivity. Its result is handed back to the caller as it came (RESULT_OK,
 * extras "data" = PayResponse, "query" when the pay page returned, plus "return_type": "auto" or
 * "clicked_back"); closing the picker gives RESULT_CANCELED.
 */
public class BrivetorActivity extends BrivetorBaseActivity implements DialogInterface.OnDismissListener {
    /**
     * Request code callers start this activity with (see start).
     */
    public static final int REQUEST_CODE = 9901;
    /**
     * Intent extra under which start passes the PayRequest and onCreate reads it back; the request
     * travels because it is Serializable.
     */
    public static final String PAY_REQUEST_KEY = "pay_request";
    static final String CREATE_PAYMENT_URL = "https://www.paygate.example/api/payment/create";
    /**
     * onActivityResult acts only on results with this code, so results of any other request leave
     * this activity open.
     */
    private static final int PAYMENT_WEB_REQUEST = 1;

    public static void start(Activity activity, PayRequest payRequest, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BrivetorActivity.class)
                .putExtra(PAY_REQUEST_KEY, payRequest), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshed on every create, including recreation after a configuration change;
        // startPayment later replaces it with the request for the picked method.
        CommonUtils.setPayRequest((PayRequest) getIntent().getSerializableExtra(PAY_REQUEST_KEY));
        // Built on every create but shown only on a fresh start; after recreation the fragment
        // manager restores the picker that was already showing.
        SelectPaymentFragment fragment = SelectPaymentFragment.newInstance(this);
        if (savedInstanceState == null) {
            // Values from an earlier payment are dropped only on a fresh start, so a recreated
            // activity keeps what the user already entered.
            getPaymentParams().mKeyValueItems.clear();
            fragment.showAllowingStateLoss(getSupportFragmentManager(), SelectPaymentFragment.TAG);
        }
    }

    public PaymentParams getPaymentParams() {
        return CommonUtils.getPaymentParams();
    }

    /**
     * The user picked payRequest's method: its form is shown when it has fields (unless skipForm),
     * else the payment is created straight away.
     */
    public void startPayment(PayRequest payRequest, boolean skipForm) {
        CommonUtils.setPayRequest(payRequest);
        // Looked up by pm id; an empty array means the method needs no details, so no form is
        // shown.
        JSONArray fields = PaymentDataUtils.getFormFields(this, payRequest.getPMId());
        if (!skipForm && fields.length() > 0) {
            FillFormPaymentFragment.newInstance(payRequest.getPMName(), fields)
                    .showAllowingStateLoss(getSupportFragmentManager(), FillFormPaymentFragment.TAG);
        } else {
            // Sends whatever the shared PaymentParams hold, which is nothing unless a form has
            // filled them since onCreate.
            submitPayment(getPaymentParams(), false);
        }
    }

    /**
     * Creates the payment at the gateway (request and form values) and opens its pay page. While
     * waiting a progress dialog shows unless silent.
     */
    public void submitPayment(PaymentParams params, boolean silent) {
        // Reads the shared request rather than the params argument; JSONObject.put drops a key
        // whose value is null, so an unset getter leaves that key out of the body.
        PayRequest request = CommonUtils.getPayRequest();
        final JSONObject body = new JSONObject();
        try {
            body.put("order_id", request.getOrderId());
            body.put("amount", request.getAmount());
            body.put("currency", request.getCurrency());
            body.put("description", request.getDescription());
            body.put("pm_id", request.getPMId());
            body.put("pm_name", request.getPMName());
            JSONObject values = new JSONObject();
            for (String[] item : params.mKeyValueItems) {
                values.put(item[0], item[1]);
            }
            body.put("params", values);
        } catch (Exception e) {
            // JSONException is wrapped unchecked, so a failure here ends the call before any
            // dialog or thread starts.
            throw new IllegalStateException(e);
        }
        final ProgressDialog progress = silent ? null : ProgressDialog.show(this, null, getLocalizedString("LOADING"));
        // Network I/O must stay off the main thread; the raw answer, possibly null, goes back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = post(CREATE_PAYMENT_URL, body.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        onPaymentCreated(answer);
                    }
                });
            }
        }).start();
    }

    /**
     * The gateway answers {"code": 0, "data": {transaction_id, redirect_url, pm_id, pm_name,
     * payer_email}}; another code comes with a message to show.
     */
    private void onPaymentCreated(String answer) {
        // The activity may have closed while the request ran; showing a dialog or starting an
        // activity then would act on a finishing window.
        if (isFinishing()) {
            return;
        }
        try {
            // A null answer (gateway unreachable), non-JSON text or a missing transaction_id or
            // redirect_url all throw and land in the network error branch.
            JSONObject json = new JSONObject(answer);
            // A missing code counts as -1, so only an explicit 0 is success;
            // {"code":2,"message":"Declined"} shows "Declined".
            if (json.optInt("code", -1) != 0) {
                showMessage("error", json.optString("message"), null, null);
                return;
            }
            JSONObject data = json.getJSONObject("data");
            PayResponse payResponse = new PayResponse(data.getString("transaction_id"), data.getString("redirect_url"),
                    data.optString("pm_id"), data.optString("pm_name"), data.optString("payer_email"));
            // Started for result so onActivityResult can relay the pay page's outcome.
            startActivityForResult(new Intent(this, PaymentWebActivity.class).putExtra("intent_key", payResponse),
                    PAYMENT_WEB_REQUEST);
        } catch (Exception e) {
            showMessage("error", getLocalizedString("NETWORK_ERROR"), null, null);
        }
    }

    /**
     * The answer's body, or null when the gateway could not be reached.
     */
    private static String post(String url, String body) {
        try {
            // A JSON POST with 15-second connect and read timeouts; any exception, a timeout
            // included, becomes null for the caller.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Status 400 and above is read from the error stream, so the gateway's error body
            // still reaches onPaymentCreated; a null stream gives an empty body, which fails to
            // parse there.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // All bytes are collected before decoding as UTF-8, so a multi-byte character split
            // between two reads stays whole.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null onOk just closes the dialog; the cancel button appears only when onCancel is given.
     */
    public void showMessage(String title, String message, DialogInterface.OnClickListener onOk,
                            DialogInterface.OnClickListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk);
        if (onCancel != null) {
            builder.setNegativeButton(android.R.string.cancel, onCancel);
        }
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_WEB_REQUEST) {
            // Adds, from CommonUtils, how the pay page was left; when data is null, the caller
            // gets only the result code.
            if (data != null) {
                data.putExtra("return_type", CommonUtils.getReturnType());
            }
            // The result code is passed on unchanged, and this activity finishes on any outcome,
            // RESULT_CANCELED included.
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * The payment picker was closed: the payment is given up.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!isFinishing()) {
            finish();
        }
    }
}
