/*
 * Turns a JSON response body into a TjEventResult by reading only the integer "ret" field into
 * code.
 */
package mobi.zendanix.tj.parser;

import mobi.zendanix.tj.model.TjEventResult;

import org.json.JSONObject;

public class JsonResultParser implements ResultParser {
	@Override
	public Object parse(String result) {
		return parseResult(result);
	}

	public TjEventResult parseResult(String result) {
		// A null body, or text that is not a JSON object, yields null. A missing ret gives code 0
		// through optInt.
		if (result == null) {
			return null;
		}

		try {
			TjEventResult tjEventResult = new TjEventResult();
			JSONObject jsonResult = new JSONObject(result);
			tjEventResult.setCode(jsonResult.optInt("ret"));
			return tjEventResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
