package com.s.plugin.platform.model;

import java.util.Map;

/**
 * An order built from the game's pay info.
 */
public final class PayOrder {
	public String productName;
	public String amount;
	public String extendsInfo;

	public PayOrder(Map<String, String> payInfo) {
		productName = payInfo.get("productName");
		amount = payInfo.get("productPrice");
		extendsInfo = payInfo.get("extendInfo");
	}
}
