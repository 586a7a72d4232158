package com.nortevan.btips.utils;

/**
 * Keys of the values AppSession stores for the signed-in user. Each key is also the field name of
 * the account call's answer, so the answer is stored key by key.
 */
public class Preferences {

    /**
     * All values are stored as text, flags included: a subscription not held reads "false" and a
     * ban reads "true".
     */
    public static final String USER_UID = "id";
    public static final String USER_BAN = "ban";
    public static final String USER_COIN = "coin";
    public static final String USER_ISVIP = "vip";
    public static final String USER_LIVET = "livet";
    public static final String USER_ISSURE = "sure";
    public static final String USER_ISHTFT = "ht";
    public static final String USER_ISOVER = "over";
    public static final String USER_ISMULTI = "multi";
    public static final String USER_ISBASKET = "basket";
    public static final String USER_ISSUPER = "super";
    /**
     * The text and link of main's notice bar. A tap opens the link only when it is https.
     */
    public static final String NOTIFI_TEXT = "duyuru";
    public static final String NOTIFI_TEXT_URL = "duyuru_url";
    public static final String INSTE_URI = "insta";
    public static final String TELA_URI = "telegram";

    // The text that the status of a request the server accepted contains.
    public static final String SERVER_OK = "basarili";
}
