package com.nortevan.btips.schema;

/**
 * The server's answer to a payment report.
 */
public class shopResp {

    /**
     * Gson fills this from the answer's "status" field. It stays null when the answer has no such
     * field.
     */
    String status;

    public String getStatus() {
        return status;
    }
}
