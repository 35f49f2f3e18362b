/*
 * IOException subtype whose only content is the message passed to the superclass.
 */
package vip.mark.read.network.exception;

import java.io.IOException;

/**
 * 服务器验签失败
 */
public class VerifyErrorException extends IOException {

    public VerifyErrorException(String errMessage) {
        super(errMessage);
    }
}
