/*
 * Encrypts bytes with an embedded Base64 public key through a lazily built, cached RSAOperator,
 * returning null on any failure.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.util.Base64;

public class RSAUtil {
	private static final String RSA_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDYVdFA7AueC2diNT/RP+EksTpyv6JLJfT23c2O6TWY0IyLwjGe4VL48GPJhCQcbzzNbEbiMIjVSP0yOilosruoJaxBANLhsODZ5IfRAazGeXxe7rlIvFF8baXubmvL93HUFLvC7bcotE04pol15Aa1jfQzT6jpXZsoXuLPh+vzZwIDAQAB";

	private static RSAOperator rsaOperator = null;

	public static byte[] encrypt( byte[] plain ) {
		// Built on first use; if building fails the field stays null and each later call tries
		// again.
		if ( rsaOperator == null ) {
			try {
				byte[] bufRSAPubKey = Base64.decode( RSA_PUB_KEY.getBytes( "UTF-8" ), 0 );
				rsaOperator = new RSAOperator( bufRSAPubKey );
			} catch ( Exception e ) {
			}
		}
		byte[] encrypted = null;
		try {
			// Every exception, including one from a null operator, is swallowed, so failure shows
			// only as a null result.
			encrypted = rsaOperator.encrypt( plain );
		} catch ( Exception e ) {
		}
		return encrypted;
	}
}
