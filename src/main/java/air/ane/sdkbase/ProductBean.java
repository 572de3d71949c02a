/*
 * One product as a plain bean: index, product id, gem count, description, an rmb price as a whole
 * number and a usd price as a double. The example fills it from JSON such as productId gem60, gem
 * 60, rmb 6, usd 0.994.
 */
package air.ane.sdkbase;

/** 商品 */
public class ProductBean {
	private int index;
	private String productId;
	private int gem;
	private String desc;
	private int rmb;
	/**
	 * A double, so 0.994 keeps its fraction; rmb is an int.
	 */
	private double usd;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getGem() {
		return gem;
	}

	public void setGem(int gem) {
		this.gem = gem;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getRmb() {
		return rmb;
	}

	public void setRmb(int rmb) {
		this.rmb = rmb;
	}

	public double getUsd() {
		return usd;
	}

	public void setUsd(double usd) {
		this.usd = usd;
	}
}
