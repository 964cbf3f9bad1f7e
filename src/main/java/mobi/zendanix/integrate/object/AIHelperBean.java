/*
 * Holds a flag plus a nested DataBean carrying one message count. Each field has a plain getter
 * and setter, and both classes print themselves through toString.
 */
package mobi.zendanix.integrate.object;

public class AIHelperBean {

    private boolean flag;
    private DataBean data;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AIHelperBean{" +
                "flag=" + flag +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so it can be created without an AIHelperBean. The data field stays null until
     * setData is called, and toString then prints data=null.
     */
    public static class DataBean {

        private int csMessageCount;

        public int getCsMessageCount() {
            return csMessageCount;
        }

        public void setCsMessageCount(int csMessageCount) {
            this.csMessageCount = csMessageCount;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "cs_message_count=" + csMessageCount +
                    '}';
        }
    }
}
