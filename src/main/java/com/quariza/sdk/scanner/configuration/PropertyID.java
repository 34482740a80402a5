/*
 * Defines named integer ids and nothing else: no methods, no state, and no instances are needed.
 * Blank lines and banner comments group related ids, while the hex values cluster into ranges that
 * often cut across those groups. Each member is a public static final int set from a literal, so
 * the compiler copies the value into any class that reads it, and a changed value only reaches
 * callers recompiled against this class. Declaration order rarely matches numeric order, so ranges
 * have to be read by value, not by position.
 */
package com.quariza.sdk.scanner.configuration;

/**
 * Marked final so no subclass can add or hide ids; code reads each constant through the class
 * name, for example PropertyID.TRIGGERING_MODES, without creating an object.
 */
public final class PropertyID
{
    /**
     * 0x02019 is 8217 in decimal and sits one above SUSPENSION_BUTTON (0x02018) near the end of
     * the class; those two are the only ids between 0x02000 and 0x02FFF.
     */
    public static final int SCAN_HANDLE                                     = 0x02019;
    /**
     * The three keyboard and intent switches take the consecutive values 0x11170 to 0x11172, a
     * range no other constant here uses.
     */
    public static final int WEDGE_KEYBOARD_ENABLE                           = 0x11170;
    public static final int WEDGE_KEYBOARD_TYPE                             = 0x11171;
    public static final int WEDGE_INTENT_ENABLE                             = 0x11172;
    /**
     * The remaining intent ids sit apart from the switches above, in 0x30D36 to 0x30D43; as hex,
     * 0x30D38 and 0x30D40 are eight apart, so 0x30D39 to 0x30D3F are unused.
     */
    public static final int WEDGE_INTENT_DELIVERY_MODE                      = 0x30D36;
    public static final int WEDGE_INTENT_FOREGROUND_FLAG                    = 0x30D37;
    public static final int WEDGE_INTENT_CATEGORY_NAME                      = 0x30D38;
    public static final int WEDGE_INTENT_ACTION_NAME                        = 0x30D40;
    public static final int WEDGE_INTENT_LABEL_TYPE_TAG                     = 0x30D41;
    public static final int WEDGE_INTENT_DATA_STRING_TAG                    = 0x30D42;
    public static final int WEDGE_INTENT_DECODE_DATA_TAG                    = 0x30D43;

    /**
     * This block uses every value from 0x00003 to 0x0000E exactly once, in scattered order: the
     * lowest three, 0x00003 to 0x00005, are declared last.
     */
    public static final int TRIGGERING_MODES                                = 0x00008;
    public static final int SEND_GOOD_READ_BEEP_ENABLE                      = 0x00006;
    public static final int SEND_GOOD_READ_VIBRATE_ENABLE                   = 0x00007;
    public static final int GOOD_READ_BEEP_ENABLE                           = 0x00009;
    public static final int GOOD_READ_VIBRATE_ENABLE                        = 0x0000A;
    public static final int LABEL_APPEND_ENTER                              = 0x0000B;
    public static final int IMAGE_PICKLIST_MODE                             = 0x0000C;
    public static final int TRIGGERING_LOCK                                 = 0x0000D;
    public static final int IMAGE_ONE_D_INVERSE                             = 0x0000E;
    public static final int LINEAR_1D_QUIET_ZONE_LEVEL                      = 0x00003;
    public static final int IMAGE_EXPOSURE_MODE                             = 0x00004;
    public static final int IMAGE_FIXED_EXPOSURE                            = 0x00005;

    public static final int AZTEC_ENABLE                                    = 0x00B18;
    public static final int AZTEC_INVERSE                                   = 0x00B19;
    /**
     * The symbol-size ids for QRCODE, AZTEC, MAXICODE and DATAMATRIX form the run 0x00064 to
     * 0x00067 (100 to 103 in decimal), though each is declared beside its own symbology;
     * LOW_POWER_SLEEP_MODE continues the run at 0x00068.
     */
    public static final int AZTEC_SYMBOL_SIZE                               = 0x00065;
    /**
     * CODABAR ids are split: 0x00300, 0x00305 and 0x00306 here, and the contiguous run 0x00320 to
     * 0x00325 further down.
     */
    public static final int CODABAR_ENABLE                                  = 0x00300;
    public static final int CODABAR_CLSI                                    = 0x00306;
    public static final int CODABAR_NOTIS                                   = 0x00305;
    /**
     * CODE11 and M25 ids interleave, together using every value from 0x00208 to 0x0020F: CODE11
     * takes 0x0020A to 0x0020C and M25 the rest.
     */
    public static final int CODE11_ENABLE                                   = 0x0020A;
    public static final int CODE11_ENABLE_CHECK                             = 0x0020B;
    public static final int CODE11_SEND_CHECK                               = 0x0020C;
    /**
     * Each LENGTH1 id in this class has a LENGTH2 id exactly one higher, as here 0x00224 and
     * 0x00225; the same holds for CODE39, CODE128, CODE93, CODABAR, D25, GS1_EXP, I25, M25, MSI
     * and DATAMATRIX.
     */
    public static final int CODE11_LENGTH1                                  = 0x00224;
    public static final int CODE11_LENGTH2                                  = 0x00225;
    /**
     * CODE128 and CODE93 share the 0x004xx range: their enable ids are 0x00408 and 0x00400, and
     * their length pairs interleave below as 0x00424/0x00425 and 0x00420/0x00421.
     */
    public static final int CODE128_ENABLE                                  = 0x00408;
    public static final int CODE128_SECURITY_LEVEL                          = 0x0040A;
    public static final int CODE128_IGNORE_FNC4                             = 0x0040B;
    public static final int GS1128__UCCEAN_Composite                        = 0x0040B;
    public static final int CODE128_GS1_ENABLE                              = 0x0040C;
    /**
     * CODE32 takes 0x00110 and 0x00113 and C25 takes 0x00114, just above the 0x00100 to 0x0010F
     * run.
     */
    public static final int CODE32_ENABLE                                   = 0x00110;
    public static final int CODE32_SEND_START                               = 0x00113;
    public static final int C25_ENABLE                                      = 0x00114;
    /**
     * CODE39 uses 0x00100, 0x00102, 0x00103 and 0x00105 here and 0x00120 to 0x00124 below; every
     * other value in 0x00100 to 0x0010F except 0x00101 belongs to label-output and delay ids
     * declared much later, so a new id in that range has to be checked against both places.
     */
    public static final int CODE39_ENABLE                                   = 0x00100;
    public static final int CODE39_ENABLE_CHECK                             = 0x00102;
    public static final int CODE39_SEND_CHECK                               = 0x00103;
    public static final int CODE39_FULL_ASCII                               = 0x00105;
    public static final int CODE39_LENGTH1                                  = 0x00120;
    public static final int CODE39_LENGTH2                                  = 0x00121;
    public static final int CODE39_Quiet_Zone                               = 0x00122;
    public static final int CODE39_START_STOP                               = 0x00123;
    public static final int CODE39_SECURITY_LEVEL                           = 0x00124;
    public static final int CODE93_ENABLE                                   = 0x00400;
    /**
     * The CODE128 length pair and the ISBT, quiet-zone and table ids around it fill 0x00424 to
     * 0x00429 without a gap, declared in mixed order.
     */
    public static final int CODE_ISBT_128                                   = 0x00426;
    public static final int CODE128_LENGTH1                                 = 0x00424;
    public static final int CODE93_LENGTH1                                  = 0x00420;
    public static final int CODE128_LENGTH2                                 = 0x00425;
    public static final int CODE93_LENGTH2                                  = 0x00421;
    public static final int CODE128_CHECK_ISBT_TABLE                        = 0x00428;
    public static final int CODE128_REDUCED_QUIET_ZONE                      = 0x00427;
    public static final int CODE_ISBT_Concatenation_MODE                    = 0x00429;
    public static final int CODABAR_LENGTH1                                 = 0x00320;
    public static final int CODABAR_LENGTH2                                 = 0x00321;
    public static final int CODABAR_ENABLE_CHECK                            = 0x00322;
    public static final int CODABAR_SEND_CHECK                              = 0x00323;
    public static final int CODABAR_SEND_START                              = 0x00324;
    public static final int CODABAR_CONCATENATE                             = 0x00325;
    /**
     * DATAMATRIX_INVERSE at 0x00B22 is next to DATAMATRIX_LENGTH1/2 (0x00B20, 0x00B21) and
     * DEC_2D_LIGHTS_MODE (0x00B23), all declared in the later 2D block.
     */
    public static final int DATAMATRIX_ENABLE                               = 0x00B00;
    public static final int DATAMATRIX_INVERSE                              = 0x00B22;
    public static final int DATAMATRIX_SYMBOL_SIZE                          = 0x00067;
    public static final int DOTCODE_ENABLE                                  = 0x00B09;
    public static final int D25_ENABLE                                      = 0x00200;
    public static final int D25_LENGTH1                                     = 0x00220;
    public static final int D25_LENGTH2                                     = 0x00221;
    public static final int EAN8_ENABLE                                     = 0x00518;
    public static final int EAN8_SEND_CHECK                                 = 0x00519;
    /**
     * EAN13 takes 0x00510 and 0x00514 to 0x00516, EAN8 takes 0x00518 and 0x00519, and
     * EAN8_TO_EAN13 sits at 0x0051B in the later UCC group, so the 0x0051x range is shared across
     * three places.
     */
    public static final int EAN13_BOOKLANDEAN                               = 0x00514;
    public static final int EAN13_BOOKLAND_FORMAT                           = 0x00515;
    public static final int EAN13_ENABLE                                    = 0x00510;
    public static final int EAN13_SEND_CHECK                                = 0x00516;
    /**
     * GS1 ids spread over 0x00800 to 0x00825: the 14 and LIMIT pairs are consecutive
     * (0x00800/0x00801, 0x00808/0x00809), and GS1_EXP keeps its lengths 0x14 above its enable id
     * 0x00810.
     */
    public static final int GS1_14_ENABLE                                   = 0x00800;
    public static final int GS1_14_TO_UPC_EAN                               = 0x00801;
    public static final int GS1_EXP_ENABLE                                  = 0x00810;
    public static final int GS1_EXP_LENGTH1                                 = 0x00824;
    public static final int GS1_EXP_LENGTH2                                 = 0x00825;
    public static final int GS1_LIMIT_ENABLE                                = 0x00808;
    public static final int GS1_LIMIT_Security_Level                        = 0x00809;
    public static final int I25_ENABLE                                      = 0x00210;
    public static final int I25_ENABLE_CHECK                                = 0x00212;
    public static final int I25_SEND_CHECK                                  = 0x00213;
    /**
     * Together with the length pair 0x00228/0x00229 declared just after, these fill 0x00228 to
     * 0x0022C.
     */
    public static final int I25_TO_EAN13                                    = 0x0022A;
    public static final int I25_QUIET_ZONE                                  = 0x0022B;
    public static final int I25_SECURITY_LEVEL                              = 0x0022C;
    public static final int I25_LENGTH1                                     = 0x00228;
    public static final int I25_LENGTH2                                     = 0x00229;
    /**
     * Postal ids occupy 0x00910 to 0x00919 and 0x00920 to 0x00922, leaving hex 0x0091A to 0x0091F
     * unused; only KIX and JAPANESE sit here, the rest in the postal group further down.
     */
    public static final int KIX_CODE_ENABLE                                 = 0x00918;
    public static final int JAPANESE_POST_ENABLE                            = 0x00919;
    public static final int M25_ENABLE                                      = 0x00208;
    public static final int M25_ENABLE_CHECK                                = 0x00209;
    public static final int M25_SEND_CHECK                                  = 0x0020D;
    public static final int M25_LENGTH1                                     = 0x0020E;
    public static final int M25_LENGTH2                                     = 0x0020F;
    public static final int MAXICODE_ENABLE                                 = 0x00B08;
    public static final int MAXICODE_SYMBOL_SIZE                            = 0x00066;
    public static final int MICROQRCODE_ENABLE                              = 0x00B14;
    public static final int MICROPDF417_ENABLE                              = 0x00A08;
    /**
     * MSI uses 0x00608 and 0x0060A to 0x0060C, with lengths at 0x00624/0x00625; the UCC ids
     * 0x00605 to 0x00607 declared later sit just below in the same 0x0060x range.
     */
    public static final int MSI_ENABLE                                      = 0x00608;
    public static final int MSI_CHECK_2_MOD_11                              = 0x0060C;

    public static final int MSI_LENGTH1                                     = 0x00624;
    public static final int MSI_LENGTH2                                     = 0x00625;
    public static final int MSI_SEND_CHECK                                  = 0x0060B;
    public static final int MSI_REQUIRE_2_CHECK                             = 0x0060A;
    public static final int PDF417_ENABLE                                   = 0x00A00;
    public static final int QRCODE_ENABLE                                   = 0x00B10;
    public static final int QRCODE_INVERSE                                  = 0x00B15;
    public static final int QRCODE_SYMBOL_SIZE                              = 0x00064;
    /**
     * UPCE takes 0x00508 to 0x0050B and UPCE1 0x0050C to 0x0050F, each in the order enable,
     * send-check, send-sys, convert; UPCA follows the same order at 0x00500 and 0x00502 to
     * 0x00504.
     */
    public static final int UPCA_ENABLE                                     = 0x00500;
    public static final int UPCA_SEND_CHECK                                 = 0x00502;
    public static final int UPCA_SEND_SYS                                   = 0x00503;
    public static final int UPCA_TO_EAN13                                   = 0x00504;
    public static final int UPCE1_ENABLE                                    = 0x0050C;
    public static final int UPCE1_SEND_CHECK                                = 0x0050D;
    public static final int UPCE1_SEND_SYS                                  = 0x0050E;
    public static final int UPCE1_TO_UPCA                                   = 0x0050F;
    public static final int UPCE_ENABLE                                     = 0x00508;
    public static final int UPCE_SEND_CHECK                                 = 0x00509;
    public static final int UPCE_SEND_SYS                                   = 0x0050A;
    public static final int UPCE_TO_UPCA                                    = 0x0050B;
    public static final int UCC_EAN_SUPPLEMENTAL_MODE                       = 0x00605;
    public static final int UCC_EAN_ZERO_EXTEND                             = 0x00606;
    public static final int UCC_COUPON_EXT_REPORT_MODE                      = 0x00607;
    /**
     * The ids here use 0x0051A to 0x0051F except 0x0051E, declared out of numeric order.
     */
    public static final int UPC_EAN_SECURITY_LEVEL                          = 0x0051D;
    public static final int UCC_REDUCED_QUIET_ZONE                          = 0x0051A;
    public static final int EAN8_TO_EAN13                                   = 0x0051B;
    public static final int EAN_EXT_ENABLE_2_5_DIGIT                        = 0x0051C;
    public static final int UCC_COUPON_EXT_CODE                             = 0x0051F;

    /**
     * The values 0x00023 to 0x0002F are each used once, split between this block, the label prefix
     * and matcher ids below, and GOOD_READ_BEEP_AUDIO_FILE in the postal group.
     */
    public static final int BAR_CODES_TO_READ                               = 0x0002D;
    public static final int CHARACTER_DATA_DELAY                            = 0x0010D;
    public static final int CODING_FORMAT                                   = 0x0002F;

    public static final int DPM_DECODE_MODE                                 = 0x0010F;
    public static final int FULL_READ_MODE                                  = 0x0002E;
    public static final int FUZZY_1D_PROCESSING                             = 0x0002B;
    /**
     * The ids from here to TRIOPTIC_ENABLE that lie in the 0x001xx range take 0x00104 and 0x00106
     * to 0x0010C, filling gaps CODE39 leaves; with CHARACTER_DATA_DELAY, APPEND_ENTER_DELAY and
     * DPM_DECODE_MODE they complete that run up to 0x0010F.
     */
    public static final int LABEL_FORMAT_SEPARATOR_CHAR                     = 0x0010A;
    public static final int LABEL_SEPARATOR_ENABLE                          = 0x00109;
    public static final int LABEL_MATCHER_PATTERN                           = 0x00024;
    public static final int LABEL_MATCHER_REPLACEMENT                       = 0x00106;
    public static final int LABEL_MATCHER_TARGETREGEX                       = 0x00104;
    public static final int LABEL_PREFIX                                    = 0x00026;
    public static final int LABEL_SUFFIX                                    = 0x00027;
    public static final int LASER_ON_TIME                                   = 0x00028;
    public static final int LINEAR_CODE_TYPE_SECURITY_LEVEL                 = 0x0002A;
    public static final int MULTI_DECODE_MODE                               = 0x0002C;
    public static final int REMOVE_NONPRINT_CHAR                            = 0x00107;
    public static final int SEND_LABEL_PREFIX_SUFFIX                        = 0x00025;
    public static final int TIMEOUT_BETWEEN_SAME_SYMBOL                     = 0x00029;
    public static final int TRANSMIT_CODE_ID                                = 0x0010C;
    public static final int TRIGGERING_SLEEP_WORK                           = 0x0010B;
    public static final int TRIOPTIC_ENABLE                                 = 0x00108;

    public static final int AUSTRALIAN_POST_ENABLE                          = 0x00917;
    public static final int Canadian_POSTAL_ENABLE                          = 0x00922;
    /**
     * Placed in the postal group, but by value 0x00023 belongs with the 0x00023 to 0x0002F run.
     */
    public static final int GOOD_READ_BEEP_AUDIO_FILE                       = 0x00023;
    public static final int KOREA_POST_ENABLE                               = 0x00920;
    public static final int POSTAL_GROUP_TYPE_ENABLE                        = 0x00921;
    public static final int ROYAL_MAIL_ENABLE                               = 0x00915;
    public static final int ROYAL_MAIL_SEND_CHECK                           = 0x00916;
    public static final int UPU_FICS_ENABLE                                 = 0x00914;
    public static final int USPS_4STATE_ENABLE                              = 0x00913;
    public static final int US_PLANET_ENABLE                                = 0x00911;
    public static final int US_POSTNET_ENABLE                               = 0x00910;

    public static final int APPEND_ENTER_DELAY                              = 0x0010E;
    public static final int US_POSTAL_SEND_CHECK                            = 0x00912;

    // ******** Areas for 2D imagers ****** //
    public static final int DEC_ES_TARGET_VALUE                             = 0xA10;
    /**
     * Literals in this block use three hex digits, yet 0xA11 is the same int as 0x00A11, so these
     * ids share one numeric space with PDF417_ENABLE (0x00A00), MICROPDF417_ENABLE (0x00A08) and
     * the 0x00A30 block.
     */
    public static final int DEC_ES_TARGET_PERCENTILE                        = 0xA11;
    public static final int DEC_ES_TARGET_ACCEPT_GAP                        = 0xA12;
    public static final int DEC_ES_MAX_GAIN                                 = 0xA14;
    /**
     * MAX_EXP is 0xA13 and MAX_GAIN 0xA14, so these two are declared in reverse numeric order.
     */
    public static final int DEC_ES_MAX_EXP                                  = 0xA13;
    public static final int DEC_ES_FRAME_RATE                               = 0xA15;
    public static final int DEC_ES_CONFORM_IMAGE                            = 0xA16;
    public static final int DEC_ES_CONFORM_TRIES                            = 0xA17;
    public static final int DEC_ES_SPECULAR_EXCLUSION                       = 0xA18;
    public static final int DEC_ES_SPECULAR_SAT                             = 0xA19;
    /**
     * Hex 0xA19 is followed by 0xA1A, not 0xA20, so 0xA1A to 0xA1F stay unused before this id.
     */
    public static final int DEC_ES_SPECULAR_LIMIT                           = 0xA20;
    public static final int DEC_ES_FIXED_EXP                                = 0xA21;
    public static final int DEC_ES_FIXED_GAIN                               = 0xA22;
    public static final int DEC_ES_FIXED_FRAME_RATE                         = 0xA23;
    public static final int DEC_ILLUM_POWER_LEVEL                           = 0xA24;
    public static final int DEC_PICKLIST_AIM_MODE                           = 0xA25;
    public static final int DEC_PICKLIST_AIM_DELAY                          = 0xA26;
    /**
     * The run continues to 0xA2B, leaving 0xA2C to 0xA2F unused before 0x00A30.
     */
    public static final int DEC_MaxMultiRead_COUNT                          = 0xA27;
    public static final int DEC_Multiple_Decode_TIMEOUT                     = 0xA28;
    public static final int DEC_Multiple_Decode_MODE                        = 0xA29;
    public static final int DEC_Multiple_Decode_INTERVAL                    = 0xA2A;
    public static final int DEC_EachImageAttempt_TIME                       = 0xA2B;
    /**
     * At 0xA09 this is the block's lowest id, one above MICROPDF417_ENABLE (0x00A08), though
     * declared last.
     */
    public static final int DEC_ES_EXPOSURE_METHOD                          = 0xA09;

    // ****         composite properties         ****
    public static final int COMPOSITE_CC_AB_ENABLE                          = 0x00A30;
    /**
     * This group runs to 0x00A41 with 0x00A37, 0x00A38 and 0x00A3A to 0x00A3F unused; HANXIN and
     * the OCR ids continue it from 0x00A42 to 0x00A46.
     */
    public static final int OUT_EDITORTEXT_MODE                             = 0x00A31;
    public static final int OUT_CLIPBOARD_ENABLE                            = 0x00A32;
    public static final int CACHE_DATA_ENABLE                               = 0x00A33;
    public static final int CACHE_DATA_LIMIT_ENABLE                         = 0x00A34;
    public static final int CACHE_DATA_LIMIT_TIME                           = 0x00A35;
    public static final int OUT_CLIPBOARD_PASTE_ENABLE                      = 0x00A36;
    public static final int COMPOSITE_UPC_MODE                              = 0x00A39;
    public static final int COMPOSITE_CC_C_ENABLE                           = 0x00A40;
    public static final int COMPOSITE_TLC39_ENABLE                          = 0x00A41;

    // ****         barcodes properties         ****
    public static final int HANXIN_ENABLE                                   = 0x00A42;
    public static final int HANXIN_INVERSE                                  = 0x00A43;

    /**
     * These ids take 0x00B23 to 0x00B29 and then jump to 0x00B30, leaving 0x00B2A to 0x00B2F
     * unused.
     */
    public static final int DEC_2D_LIGHTS_MODE                              = 0x00B23;
    public static final int DATAMATRIX_LENGTH1                              = 0x00B20;
    public static final int DATAMATRIX_LENGTH2                              = 0x00B21;
    public static final int DEC_2D_CENTERING_ENABLE                         = 0x00B24;
    public static final int DEC_2D_CENTERING_MODE                           = 0x00B25;
    public static final int DEC_2D_WINDOW_UPPER_LX                          = 0x00B26;
    public static final int DEC_2D_WINDOW_UPPER_LY                          = 0x00B27;
    public static final int DEC_2D_WINDOW_LOWER_RX                          = 0x00B28;
    public static final int DEC_2D_WINDOW_LOWER_RY                          = 0x00B29;
    public static final int DEC_2D_DEBUG_WINDOW_ENABLE                      = 0x00B30;

    /**
     * 0x00C01 and 0x00C02 are the only ids in the 0x00Cxx range.
     */
    public static final int DEC_DECODE_DELAY                                = 0x00C01;
    public static final int DEC_DECODE_DEBUG_MODE                           = 0x00C02;
    public static final int DEC_OCR_MODE                                    = 0x00A44;
    public static final int DEC_OCR_TEMPLATE                                = 0x00A45;
    public static final int DEC_OCR_USER_TEMPLATE                           = 0x00A46;

    public static final int SUSPENSION_BUTTON                               = 0x02018;

    public static final int LOW_POWER_SLEEP_MODE                            = 0x00068;
    public static final int LOW_POWER_SLEEP_TIMEOUT                         = 0x00069;
    public static final int LOW_CONTRAST_IMPROVED                           = 0x0006A;
    public static final int LOW_CONTRAST_IMPROVED_ALGORITHM                 = 0x0006B;

    /**
     * Written as final static, which Java treats exactly like static final; the value lies far
     * above every other id here yet is still a positive int, so it overlaps none of the ranges
     * above.
     */
    public final static int SPECIFIC_CODE_GS                                = 0x1A014006;
}
