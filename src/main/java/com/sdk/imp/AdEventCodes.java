/*
 * Holds integer event codes for requests, banner loading, rendering, clicks, closing, exposure and
 * invalid ads, as public static fields that are not final.
 */
package com.sdk.imp;

public final class AdEventCodes
{
	public static int codeRequestSent = 1300;
	public static int codeBannerLoadStart = 1304;
	public static int codeBannerLoadEnd = 1305;
	public static int codeAdRendered = 1306;
	public static int codeAdClicked = 1307;
	public static int codeAdClosed = 1308;
	public static int codeAdExposed = 1309;
	public static int codeAdInvalid = 1400;
}
