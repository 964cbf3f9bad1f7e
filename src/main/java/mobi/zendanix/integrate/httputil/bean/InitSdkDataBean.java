/*
 * Nested mutable beans hold the init reply. InitSdkDataBean carries code, message and one
 * DataEntity. DataEntity carries company and device strings, one object per configuration area
 * (service, payment, statistics, Psw integers, channel and pack settings), and two loose values,
 * psw_ord and j_avail. Callers walk down through getters and check each level, for example
 * getData(), then getChannel_config(), then getApp_token(). No class here validates, copies or
 * converts anything; values are returned exactly as they were set.
 */
package mobi.zendanix.integrate.httputil.bean;

import java.util.List;

/**
 * Response of SDK initialisation: a status code, a message and a nested configuration block. Every
 * nested section is null when unset.
 */
public class InitSdkDataBean {

    /**
     * As a primitive int, a reply without a code reads as 0, so an absent code cannot be told
     * apart from a real 0.
     */
    private int code;
    /**
     * This may be null, so guard against that before calling string methods on it.
     */
    private String message;
    /**
     * This is the only path to the configuration; when getData() returns null, none of the nested
     * sections can be reached.
     */
    private DataEntity data;

    public int getCode() {
        return code;
    }

    /**
     * Through the setters, the whole tree can also be built by hand, for example setCode(0), then
     * setData with a DataEntity whose sections are set one by one.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Stores the given reference, so a DataEntity changed after this call also changes what
     * getData returns.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }


    /**
     * Configuration sections returned at init. Each object-typed section may be null
     * independently, so check each one before use.
     */
    public static class DataEntity {
        /**
         * Kept as a string, with no format or length rule applied.
         */
        private String         company_id;
        /**
         * Like company_id, any string, null included, is stored unchanged.
         */
        private String         device_code;
        /**
         * Each setter stores the passed reference and each getter returns it directly. Changing a
         * returned list or object changes this bean.
         */
        private ServiceDataEntity     service_data;
        /**
         * Check getPay_code_data() for null before reading any store list; each list inside may
         * also be null on its own.
         */
        private PayCodeDataEntity     pay_code_data;
        /**
         * Four strings, each read through a getIOS_ accessor; the object and each string can be
         * null independently.
         */
        private StatisticDataEntity   statistic_data;
        /**
         * When psw itself is null, none of the five ints can be read at all, which is a different
         * case from each of them reading 0.
         */
        private Psw                   psw;
        /**
         * The list keeps whatever order it was given. Nothing here checks it against the fields of
         * Psw.
         */
        private List<String>          psw_ord;
        /**
         * This is primitive, so an unset value reads as false. The accessor is isJ_avail.
         */
        private boolean               j_avail;
        /**
         * Numbers held here as text must be parsed by the caller; Integer.parseInt on
         * shield_ball_height, for example, throws on null or non-numeric text.
         */
        private ChannelConfigEntity   channel_config;
        //扩展服务配置
        private PackConfig              pack_config;

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getDevice_code() {
            return device_code;
        }

        public void setDevice_code(String device_code) {
            this.device_code = device_code;
        }

        public ServiceDataEntity getService_data() {
            return service_data;
        }

        public void setService_data(ServiceDataEntity service_data) {
            this.service_data = service_data;
        }

        public PayCodeDataEntity getPay_code_data() {
            return pay_code_data;
        }

        public void setPay_code_data(PayCodeDataEntity pay_code_data) {
            this.pay_code_data = pay_code_data;
        }

        public StatisticDataEntity getStatistic_data() {
            return statistic_data;
        }

        public void setStatistic_data(StatisticDataEntity statistic_data) {
            this.statistic_data = statistic_data;
        }

        public boolean isJ_avail() {
            return j_avail;
        }

        /**
         * The parameter is primitive, so null cannot be passed; clearing the flag means setting it
         * to false.
         */
        public void setJ_avail(boolean j_avail) {
            this.j_avail = j_avail;
        }

        /**
         * A null result means the reply had no psw block, and it must be checked before getK6 or
         * the other getters are called.
         */
        public Psw getPsw() {
            return psw;
        }

        public void setPsw(Psw psw) {
            this.psw = psw;
        }

        /**
         * Check the result for null before iterating; an empty list and null are distinct cases
         * here.
         */
        public List<String> getPsw_ord() {
            return psw_ord;
        }

        /**
         * Duplicates are accepted, so ["k6","k6"] is stored as two entries.
         */
        public void setPsw_ord(List<String> psw_ord) {
            this.psw_ord = psw_ord;
        }

        public ChannelConfigEntity getChannel_config() {
            return channel_config;
        }

        public void setChannel_config(ChannelConfigEntity channel_config) {
            this.channel_config = channel_config;
        }

        /**
         * This is null when unset, so check it before reading any of the advert strings.
         */
        public PackConfig getPack_config() {
            return pack_config;
        }

        public void setPack_config(PackConfig pack_config) {
            this.pack_config = pack_config;
        }

        /**
         * Per-channel settings. Every value is a string, including heights, positions and flags,
         * and none is parsed here.
         */
        public static class ChannelConfigEntity {
            /**
             * Any string is accepted; null and empty values are both possible and are not told
             * apart here.
             */
            private String                  app_token;
            /**
             * The four event tokens are independent; whether one is set says nothing about the
             * others.
             */
            private String                  ADJGoumai_eventToken;
            private String                  ADJLogin_eventToken;
            private String                  ADJLoad_eventToken;
            private String                  ADJLoginClick_eventToken;
            /**
             * Free text; no set of allowed positions is checked here.
             */
            private String                  shield_ball_position;
            /**
             * A height in string form, so "120" and "120px" are both accepted and the reader must
             * handle either.
             */
            private String                  shield_ball_height;
            /**
             * A flag held as a string, so "1", "true" and "" are all different values, and the
             * caller decides which one means on.
             */
            private String                  shield_ball;
            /**
             * Another string flag; null means no value was set.
             */
            private String                  privacy_popup;
            /**
             * This may be null or empty. Callers iterate it as given.
             */
            private List<String>            other_login_buttons;

            public String getApp_token() {
                return app_token;
            }

            public void setApp_token(String app_token) {
                this.app_token = app_token;
            }

            public String getADJGoumai_eventToken() {
                return ADJGoumai_eventToken;
            }

            public void setADJGoumai_eventToken(String ADJGoumai_eventToken) {
                this.ADJGoumai_eventToken = ADJGoumai_eventToken;
            }

            public String getADJLogin_eventToken() {
                return ADJLogin_eventToken;
            }

            public void setADJLogin_eventToken(String ADJLogin_eventToken) {
                this.ADJLogin_eventToken = ADJLogin_eventToken;
            }

            public String getADJLoad_eventToken() {
                return ADJLoad_eventToken;
            }

            public void setADJLoad_eventToken(String ADJLoad_eventToken) {
                this.ADJLoad_eventToken = ADJLoad_eventToken;
            }

            public String getADJLoginClick_eventToken() {
                return ADJLoginClick_eventToken;
            }

            public void setADJLoginClick_eventToken(String ADJLoginClick_eventToken) {
                this.ADJLoginClick_eventToken = ADJLoginClick_eventToken;
            }

            public String getShield_ball_position() {
                return shield_ball_position;
            }

            public void setShield_ball_position(String shield_ball_position) {
                this.shield_ball_position = shield_ball_position;
            }

            public String getShield_ball_height() {
                return shield_ball_height;
            }

            public void setShield_ball_height(String shield_ball_height) {
                this.shield_ball_height = shield_ball_height;
            }

            public String getPrivacy_popup() {
                return privacy_popup;
            }

            public void setPrivacy_popup(String privacy_popup) {
                this.privacy_popup = privacy_popup;
            }

            public List<String> getOther_login_buttons() {
                return other_login_buttons;
            }

            /**
             * Stores the reference; passing null removes the list, while an empty list keeps a
             * list with no entries.
             */
            public void setOther_login_buttons(List<String> other_login_buttons) {
                this.other_login_buttons = other_login_buttons;
            }

            public String getShield_ball() {
                return shield_ball;
            }

            public void setShield_ball(String shield_ball) {
                this.shield_ball = shield_ball;
            }

            /**
             * Built by concatenation, so null fields and a null list appear as the word null, and
             * a list prints as [a, b].
             */
            @Override
            public String toString() {
                // The output lists the tokens in clear text. shield_ball is not part of this
                // string.
                return "ChannelConfigEntity{" +
                        "app_token='" + app_token + '\'' +
                        ", ADJGoumai_eventToken='" + ADJGoumai_eventToken + '\'' +
                        ", ADJLogin_eventToken='" + ADJLogin_eventToken + '\'' +
                        ", ADJLoad_eventToken='" + ADJLoad_eventToken + '\'' +
                        ", ADJLoginClick_eventToken='" + ADJLoginClick_eventToken + '\'' +
                        ", shield_ball_position='" + shield_ball_position + '\'' +
                        ", shield_ball_height='" + shield_ball_height + '\'' +
                        ", privacy_popup='" + privacy_popup + '\'' +
                        ", other_login_buttons=" + other_login_buttons +
                        '}';
            }
        }

        /**
         * Integer settings with short key names. An unset value reads as 0, so 0 cannot be told
         * apart from absent.
         */
        public static class Psw {
            /**
             * k6 through k21 are independent ints; setting one leaves the others at their current
             * values, or at 0 if never set.
             */
            private int k6;
            private int k8;
            private int k11;
            private int k19;
            private int k21;

            public int getK6() {
                return k6;
            }

            public void setK6(int k6) {
                this.k6 = k6;
            }

            public int getK8() {
                return k8;
            }

            public void setK8(int k8) {
                this.k8 = k8;
            }

            public int getK11() {
                return k11;
            }

            public void setK11(int k11) {
                this.k11 = k11;
            }

            public int getK19() {
                return k19;
            }

            public void setK19(int k19) {
                this.k19 = k19;
            }

            public int getK21() {
                return k21;
            }

            public void setK21(int k21) {
                this.k21 = k21;
            }
        }

        /**
         * Getter names start with a capital "IOS" while the fields start with "iOS". Bean
         * introspection keeps two leading capitals, so the property names here are IOS_...,
         * differing in case from the fields.
         */
        public static class StatisticDataEntity {
            /**
             * The four strings are stored and returned unchanged; the getters below are listed in
             * a different order from the fields, which has no effect.
             */
            private String iOS_Apple_appID;
            private String iOS_Kochava_appID;
            private String iOS_Appsflyer_devKey;
            private String iOS_bugly_appID;

            public String getIOS_bugly_appID() {
                return iOS_bugly_appID;
            }

            public void setIOS_bugly_appID(String iOS_bugly_appID) {
                this.iOS_bugly_appID = iOS_bugly_appID;
            }

            public String getIOS_Kochava_appID() {
                return iOS_Kochava_appID;
            }

            public void setIOS_Kochava_appID(String iOS_Kochava_appID) {
                this.iOS_Kochava_appID = iOS_Kochava_appID;
            }

            public String getIOS_Appsflyer_devKey() {
                return iOS_Appsflyer_devKey;
            }

            public void setIOS_Appsflyer_devKey(String iOS_Appsflyer_devKey) {
                this.iOS_Appsflyer_devKey = iOS_Appsflyer_devKey;
            }

            public String getIOS_Apple_appID() {
                return iOS_Apple_appID;
            }

            public void setIOS_Apple_appID(String iOS_Apple_appID) {
                this.iOS_Apple_appID = iOS_Apple_appID;
            }
        }

        /**
         * Payment lists grouped by store. Each store list has a separate _description list, and
         * nothing here checks that the two have the same length.
         */
        public static class PayCodeDataEntity {
            /**
             * A null list and an empty list are different values here; callers must handle both.
             */
            private List<String> ios;
            private List<String> ios_description;
            /**
             * For example, google = [a, b] with google_description = [x] is stored as is; reading
             * index 1 of the description list would throw IndexOutOfBoundsException.
             */
            private List<String> google;
            private List<String> google_description;
            /**
             * This pairs with brivetor_description, set independently.
             */
            private List<String> brivetor;          //Brivetor 充值列表
            private List<String> brivetor_description;
            /**
             * This list is kept separate from ios, and an entry may appear in both, since nothing
             * here compares them.
             */
            private List<String> ios_ill;           //苹果IAP 非法渠道列表
            /**
             * The same holds for google_ill and google: nothing here compares the two lists.
             */
            private List<String> google_ill;           //Google IAP 非法渠道列表

            public List<String> getGoogle() {
                return google;
            }

            public void setGoogle(List<String> google) {
                this.google = google;
            }

            public List<String> getGoogle_description() {
                return google_description;
            }

            public void setGoogle_description(List<String> google_description) {
                this.google_description = google_description;
            }

            public List<String> getIos() {
                return ios;
            }

            public void setIos(List<String> ios) {
                this.ios = ios;
            }

            public List<String> getIos_description() {
                return ios_description;
            }

            public void setIos_description(List<String> ios_description) {
                this.ios_description = ios_description;
            }


            public List<String> getBrivetor() {
                return brivetor;
            }

            public void setBrivetor(List<String> brivetor) {
                this.brivetor = brivetor;
            }

            public List<String> getBrivetor_description() {
                return brivetor_description;
            }

            public void setBrivetor_description(List<String> brivetor_description) {
                this.brivetor_description = brivetor_description;
            }

            public List<String> getIos_ill() {
                return ios_ill;
            }

            public void setIos_ill(List<String> ios_ill) {
                this.ios_ill = ios_ill;
            }

            public List<String> getGoogle_ill() {
                return google_ill;
            }

            public void setGoogle_ill(List<String> google_ill) {
                this.google_ill = google_ill;
            }
        }

        /**
         * This holds only the Facebook ID, which is null if unset.
         */
        public static class ServiceDataEntity {
            /**
             * As a string, a numeric-looking id keeps any leading zeros, and an empty string is
             * stored as is rather than as null.
             */
            private String facebookID;

            public String getFacebookID() {
                return facebookID;
            }

            public void setFacebookID(String facebookID) {
                this.facebookID = facebookID;
            }
        }

        /**
         * All three values are strings and null when unset.
         */
        public static class PackConfig{
            /**
             * advert_app_id, advert_advert_id and advert_app_key are set separately, and nothing
             * requires all three to be present together.
             */
            private String advert_app_id;
            private String advert_advert_id;
            private String advert_app_key;

            public String getAdvert_app_id() {
                return advert_app_id;
            }

            public void setAdvert_app_id(String advert_app_id) {
                this.advert_app_id = advert_app_id;
            }

            public String getAdvert_advert_id() {
                return advert_advert_id;
            }

            public void setAdvert_advert_id(String advert_advert_id) {
                this.advert_advert_id = advert_advert_id;
            }

            public String getAdvert_app_key() {
                return advert_app_key;
            }

            public void setAdvert_app_key(String advert_app_key) {
                this.advert_app_key = advert_app_key;
            }
        }

    }
}
