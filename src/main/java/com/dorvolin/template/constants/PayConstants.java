/*
 * Holds pay-related constants: "1" and "0" flag strings, a negative integer error code, an integer
 * flag, and string key names for order fields. The class contains no logic.
 */
package com.dorvolin.template.constants;

public class PayConstants {
    /**
     * FLAG_YES and FLAG_NO are strings, while FLAG_ONE below is the int 1, so each must be
     * compared with a value of its own type.
     */
    public static final String FLAG_YES = "1";
    public static final String FLAG_NO = "0";

    public static final int ERROR_CODE_TOKEN_INVALID = -1018;
    /**
     * The KEY_ constants are the literal key strings; nothing in this class reads or checks them.
     */
    public static final String KEY_MONEY_TYPE = "money_type";
    public static final String KEY_GOODS_ID = "goods_id";
    public static final String KEY_GOODS_NAME = "goods_name";
    public static final String KEY_GOODS_DESC = "goods_desc";
    public static final String KEY_SERVER = "server";
    public static final String KEY_H5_URL = "h5_url";
    public static final String KEY_GAME_ROLE_ID = "game_role_id";
    public static final String KEY_GAME_ROLE_NAME = "game_role_name";
    public static final String KEY_GAME_ROLE_LEVEL = "game_role_level";
    public static final String KEY_CP_TRADE_SN = "cp_trade_sn";
    public static final String KEY_ORDER_SN = "order_sn";
    public static final String KEY_MONEY = "money";
    public static final String KEY_EXTINFO = "extinfo";
    public static final int FLAG_ONE = 1;
}
