package com.raldeno.asprobeans.model;

/**
 * The checksum generator's answer (read by Gson): the hash for the order and its status.
 */
public class Checksum {
    private String CHECKSUMHASH;
    private String ORDER_ID;
    private String payt_STATUS;

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }

    public String getORDER_ID() {
        return ORDER_ID;
    }

    public String getPayt_STATUS() {
        return payt_STATUS;
    }
}
