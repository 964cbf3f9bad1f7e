/*
 * Mutable holder for one purchasable item: price, product id and currency code, stored as Strings
 * exactly as passed. The price is not parsed or checked, and a null is kept as is.
 */
package mobi.zendanix.integrate.game;

public class GoodsInfo {
	private String price;
	private String productId;
	private String currencyCode;

	public GoodsInfo(String price,String productId,String currencyCode){
		this.price = price;
		this.productId = productId;
		this.currencyCode = currencyCode;
	}
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

}
