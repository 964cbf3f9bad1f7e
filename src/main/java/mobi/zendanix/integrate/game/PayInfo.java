/*
 * Mutable payment description filled in field by field through setters. Unset fields stay 0, 0.0f
 * or null, and no setter checks its value.
 */
package mobi.zendanix.integrate.game;

/**
 * One payment as the game describes it. channelOrderId is the game's product id (sent as
 * product_id); currency is 1 USD, 2 TWD, 3 HKD.
 */
public class PayInfo {
    private int gameServerId;
    private String cpOrderId;
    /**
     * This is a float, so 4.99 is held as the nearest float value; round or format it before
     * display or comparison.
     */
    private float totalFee;
    /**
     * setCurrency accepts any int, so a value outside 1 to 3 is stored unchanged.
     */
    private int currency;
    private String coinName;
    private String userId;
    private String channelOrderId;

    public int getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }
}
