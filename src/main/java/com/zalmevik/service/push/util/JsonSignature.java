/*
 * Checks RSA-signed push payloads against a built-in public key. It returns the signed text when
 * the check passes and throws SignatureException otherwise. Each instance holds the decoded key,
 * the JSON field name that carries the signature, where that field sits (keyPos) and how the check
 * is done (verifyType); the static factories fix these combinations. verifySigner either cuts the
 * signature out of the raw JSON with a regex or takes it as an argument. It then runs an
 * MD5withRSA check through doCheck, or compares an MD5 digest with the RSA-decrypted signature,
 * both rendered by getString.
 */
package com.zalmevik.service.push.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class JsonSignature implements ISignature {

	private static final String COMMON_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==";
	private static final String EDUCATION_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC84rAAUNyDJsGC4fP81oDLNnl0\n" +
              "AgKEGCc0YNj5b/F4yh/yFKDGpJggSiwRJaU04FvN99lb+J3LljqnjsCE+V3/s9af\n" +
              "6kqvDFm3rhNSxvtrzPkmtU6Vulvbw8VFkAyyZ7IFUTtNyePU4KMRWqR82nMuhr5b\n" +
              "isU0Hgx0yWqBd6/0kQIDAQAB";
	public static final String SIGN_ALGORITHMS = "MD5withRSA";
	
	/**
	 * X.509-encoded public key bytes, Base64-decoded once here and rebuilt into a PublicKey on
	 * every verify call.
	 */
	private final byte[] key;
	private final String mJsonKey;
	/**
	 * 1 means the signature field must be followed by a comma, so it cannot be the last member;
	 * any other value means it must be preceded by one, so it cannot be the first.
	 */
	private int keyPos;
	/**
	 * 1 selects doCheck's MD5withRSA verification; any other value selects the
	 * digest-versus-decrypted-signature comparison.
	 */
	private int verifyType;

	public static final JsonSignature createJsonSignature() {
		return new JsonSignature(COMMON_KEY, "signatureServer",0,0);
	}

	public static final JsonSignature crerateEducationSignature() {
		return new JsonSignature(EDUCATION_KEY, "signature",0,0);
	}
	
	/**
	 * Only factory with keyPos 1, so its "signature" field must be followed by a comma.
	 */
	public static final JsonSignature createAppStoreSignature() {
		return new JsonSignature(COMMON_KEY, "signature",1,0);
	}
	
	/**
	 * Only factory with verifyType 1, which verifies through doCheck instead of comparing digests.
	 */
	public static final JsonSignature createGoSignature() {
		return new JsonSignature(COMMON_KEY, "signatureServer",0,1);
	}
	
	/**
	 * Null or empty arguments are rejected; Base64.decode throws IllegalArgumentException if
	 * secretKey is not valid Base64.
	 */
	public JsonSignature(String secretKey, String jsonKey,int keyPos,int verifyType) {
		if (TextUtils.isEmpty(secretKey))
			throw new IllegalArgumentException("SecretKey is empty! ");
		if (TextUtils.isEmpty(jsonKey))
			throw new IllegalArgumentException("JsonKey is empty! ");
		this.key = Base64.decode(secretKey, Base64.DEFAULT);
		this.mJsonKey = jsonKey;
		this.keyPos = keyPos;
		this.verifyType = verifyType;
	}

	/**
	 * The signature is embedded in payload. With the default factory,
	 * {"a":1,"signatureServer":"abc"} matches ,"signatureServer":"abc", so the signature is abc
	 * and the text checked and returned is {"a":1}. Every failure, including the
	 * SignatureExceptions thrown inside the try, leaves as a SignatureException with a cause.
	 */
	@Override
	public final String verifySigner(String payload) throws SignatureException {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(this.key));
			if (publicKey == null) {
				throw new SignatureException("PublicKey is null! ");
			}
			String patternString;
			String patternString1 = ",\\s*\"" + mJsonKey + "\":\\s*\"(.*?)\"";
			if(keyPos == 1){
				patternString = "\\s*\"" + mJsonKey + "\":\\s*\"(.*?)\",";
			}else{
				patternString = patternString1;
			}
			String signature = null;
			Pattern pattern = Pattern.compile(patternString);
			Matcher matcher = pattern.matcher(payload);
			// If the field occurs more than once, the value of the last match is kept.
			while (matcher.find()) {
				signature = matcher.group(1);
			}
			if (TextUtils.isEmpty(signature))
				throw new SignatureException("Signature verify error ! "
						+ this.mJsonKey + " is null");
			// replaceAll resets the matcher and removes every match, so the verified text is the
			// payload with all copies of the field cut out and everything else unchanged.
			String payloadRemovedJsonKey = matcher.replaceAll("");
			if(verifyType == 1){
				if(doCheck(payloadRemovedJsonKey,signature,publicKey,"utf-8")){
					return payloadRemovedJsonKey;
				}else{
					throw new SignatureException("Signature verify error! ");
				}
			}else{
				// Both the MD5 of the stripped text and the signature decrypted with the public
				// key go through getString, and the two strings must be equal.
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.reset();
				byte digestBytes[] = digest.digest(payloadRemovedJsonKey
						.getBytes("UTF-8"));
				// 直接将字节数组转化为字符串
				String digestNew = getString(digestBytes);
				String values = decypt(signature, publicKey);
				if (values.equals(digestNew)) {
					return payloadRemovedJsonKey;
				} else {
					throw new SignatureException("Signature verify error! ");
				}
			}
		} catch (Exception e) {
			throw new SignatureException("Signature verify error! ", e);
		}
	}

	/**
	 * Uses the same two modes as the one-argument form, but the signature comes from sign and
	 * content is verified and returned unchanged; mJsonKey and keyPos play no part.
	 */
	@Override
	public String verifySigner(String content, String sign) throws SignatureException {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(this.key));
			String signature = null;
			if (publicKey == null) {
				throw new SignatureException("PublicKey is null! ");
			}
			signature = sign;
			if (TextUtils.isEmpty(signature))
				throw new SignatureException("Signature verify error ! "
						+ "sign is null");
			String payloadRemovedJsonKey = content;
			if(verifyType == 1){
				if(doCheck(payloadRemovedJsonKey,signature,publicKey,"utf-8")){
					return payloadRemovedJsonKey;
				}else{
					throw new SignatureException("Signature verify error! ");
				}
			}else{
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.reset();
				byte digestBytes[] = digest.digest(payloadRemovedJsonKey
						.getBytes("UTF-8"));
				// 直接将字节数组转化为字符串
				String digestNew = getString(digestBytes);
				String values = decypt(signature, publicKey);
				if (values.equals(digestNew)) {
					return payloadRemovedJsonKey;
				} else {
					throw new SignatureException("Signature verify error! ");
				}
			}
		} catch (Exception e) {
			throw new SignatureException("Signature verify error! ", e);
		}
	}
	
	/**
	     * 字节数组转化为字符串
	     * @param bytes
	     * @return
	     */
	    private String getString(byte[] bytes){
	        // Joins the signed decimal value of each byte with no separator, so {-1, 16} gives
	        // "-116"; both sides of the digest comparison use this form.
	        StringBuilder sb= new StringBuilder();
	        for(int i=0;i<bytes.length;i++){
	            sb.append(bytes[i]);
	        }
	        return sb.toString();
	    }
	    
	    /**
	     * 使用公钥解密
	     * @param strEncryp
	     * @param publicKey
	     * @return
	     * @throws NoSuchAlgorithmException
	     * @throws NoSuchPaddingException
	     * @throws IllegalBlockSizeException
	     * @throws BadPaddingException
	     * @throws InvalidKeyException
	     */
	    private String decypt(String strEncryp, Key publicKey) throws
	        NoSuchAlgorithmException,
	        NoSuchPaddingException,
	        IllegalBlockSizeException,
	        BadPaddingException,
	        InvalidKeyException {
	        // Decrypting with the public key recovers what the signer encrypted with its private
	        // key; bad Base64 or padding throws, and verifySigner wraps that in
	        // SignatureException.
	        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	        cipher.init(Cipher.DECRYPT_MODE, publicKey);
	        byte[] resultBytes = cipher.doFinal(Base64.decode(strEncryp, Base64.DEFAULT));
	        return getString(resultBytes);
	    }
	    
	    /**
	     * Returns true only when the Base64-decoded sign verifies over content encoded in charset;
	     * any exception, such as an unknown charset or undecodable sign, is printed and yields
	     * false.
	     */
	    public static boolean doCheck(String content, String sign, PublicKey publicKey,
                String charset) {
    try {
        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

        signature.initVerify(publicKey);
        signature.update(content.getBytes(charset));

        boolean bverify = signature.verify(Base64.decode(sign,Base64.DEFAULT));
        Log.d("doCheck", "doCheck="+bverify);
        return bverify;

    } catch (Exception e) {
        e.printStackTrace();
    }

    return false;
	    }
}
