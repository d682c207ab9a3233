/*
 * Options a caller sets to shape the login screen, plus shared integer codes for local validation
 * errors and guide pages. LoginAPI turns an instance into an Intent through LoginUtils.
 */
package com.qihoo.gamecenter.sdk.login.api;

public class LoginParam
{
  /**
   * Local error codes run from 0 to 15, with 0 meaning no error, and each value is distinct.
   */
  public static final int LOCALERROR_OK = 0;
  public static final int LOCALERROR_REG_NAME_EMPTY = 1;
  public static final int LOCALERROR_REG_NAME_TOO_SHORT = 2;
  public static final int LOCALERROR_REG_NAME_TOO_LONG = 3;
  public static final int LOCALERROR_REG_NAME_DIGITALONLY = 4;
  public static final int LCOALERROR_REG_NAME_STARTWITH360U = 5;
  public static final int LCOALERROR_REG_NAME_HAVECHINESE = 6;
  public static final int LOCALERROR_REG_NAME_HAVESPECIAL = 7;
  public static final int LOCALERROR_REG_NAME_NOTEMAIL = 8;
  public static final int LOCALERROR_REG_PWD_EMPTY = 9;
  public static final int LOCALERROR_REG_PWD_TOO_SHORT = 10;
  public static final int LOCALERROR_REG_PWD_TOO_LONG = 11;
  public static final int LOCALERROR_REG_PWD_TOO_POOR = 12;
  public static final int LOCALERROR_PHONE_EMPTY = 13;
  public static final int LOCALERROR_PHONE_INVALID = 14;
  public static final int LOCALERROR_PHONE_LEN = 15;
  /**
   * Guide flags are powers of two, so they combine with bitwise OR: 0 requests none, and 1|2|4 = 7
   * requests all three.
   */
  public static final int GUIDE_FLG_NONE = 0;
  public static final int GUIDE_FLG_MODIFY_NICK = 1;
  public static final int GUIDE_FLG_BIND_PHONE = 2;
  public static final int GUIDE_FLG_MODIFY_HEAD = 4;
  public boolean isLandScape = false;

  public boolean isBackTransparent = false;

  public boolean isShowCloseIcon = false;

  public boolean isSupportOffline = false;

  public boolean isShowSwitch = false;

  public boolean isAutoLoginSilent = false;

  public boolean isShowDlgOnFailed = false;

  public boolean isHideGuide = false;

  public boolean isHideWellcom = false;

  /**
   * By default only the bind-phone guide is requested (value 2), and every boolean above starts
   * false.
   */
  public int guideFlg = GUIDE_FLG_BIND_PHONE;
}
