package com.raldeno.asprobeans.model;

/**
 * The checksum generator's answer (read by Gson): the hash for the order.
 */
public class Checksum {
    private String CHECKSUMHASH;

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }
}
