package com.obmerex.ctp.auth.util;

public class AuthConstant {
    
    /** Constant of Resource Bundle name */
    public static final String RES_BOUNDLE_NAME = "com.obmerex.ctp.auth.AuthResource";
    
    /** Constant of return value */
    public final static int RETURN_OK = 0;
    /**
     * Callers check results against these two codes: 0 for success and -1 for failure.
     */
    public final static int RETURN_ERROR = -1;

}
