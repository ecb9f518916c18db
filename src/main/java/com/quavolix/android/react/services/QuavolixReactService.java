/*
 * Declares the calls that open a React Native page through the "/reactnative" protocol path. Each
 * parameter is bound to the extra named in its ExtraParam annotation. The five methods carry no
 * logic and only offer different sets of page options, from a basic ten-value list up to one with
 * immersive and status-bar settings. Because the parameters are positional, a caller must pass
 * them in the declared order of the chosen variant.
 */
package com.quavolix.android.react.services;

import com.oblatia.dilutions.annotations.ExtraParam;
import com.oblatia.dilutions.annotations.ProtocolPath;

/**
 * rn服务
 */
public interface QuavolixReactService {

	/**
	 * All five methods share the "/reactnative" path and differ only in which extras they declare.
	 * Most ExtraParam names match the flat extra keys QuavolixReactProtocolImp writes; debugMode
	 * and bgcolor are not among those.
	 */
	@ProtocolPath("/reactnative")
	public void openReactNative(@ExtraParam("source") String source,
                                 @ExtraParam("url") String url,
                                 @ExtraParam("moduleName") String moduleName,
                                 @ExtraParam("params") String params,
                                 @ExtraParam("title") String title,
                                 @ExtraParam("showLoadingView") boolean showLoadingView,
                                 @ExtraParam("localBundle") String localBundle,
                                 @ExtraParam("debugMode")boolean debugMode,
                                 @ExtraParam("cool")boolean cool,
								 @ExtraParam("navBarStyle")String navBarStyle,
								 @ExtraParam("bgcolor")String bgcolor,
								 @ExtraParam("hideNavBarBottomLine") int hideNavBarBottomLine,
								 @ExtraParam("isShareBridge")String isShareBridge);


	/**
	 * The smallest variant: the ten core page options, without bgcolor, hideNavBarBottomLine,
	 * isShareBridge or immersive.
	 */
	@ProtocolPath("/reactnative")
	public void openReactNativeBasic(@ExtraParam("source") String source,
									@ExtraParam("url") String url,
									@ExtraParam("moduleName") String moduleName,
									@ExtraParam("params") String params,
									@ExtraParam("title") String title,
									@ExtraParam("showLoadingView") boolean showLoadingView,
									@ExtraParam("localBundle") String localBundle,
									@ExtraParam("debugMode")boolean debugMode,
									@ExtraParam("cool")boolean cool,
									@ExtraParam("navBarStyle")String navBarStyle);

	/**
	 * Adds bgcolor and hideNavBarBottomLine to the basic set but, unlike openReactNative, does not
	 * take isShareBridge.
	 */
	@ProtocolPath("/reactnative")
	public void openReactNativeWithBar(@ExtraParam("source") String source,
									@ExtraParam("url") String url,
									@ExtraParam("moduleName") String moduleName,
									@ExtraParam("params") String params,
									@ExtraParam("title") String title,
									@ExtraParam("showLoadingView") boolean showLoadingView,
									@ExtraParam("localBundle") String localBundle,
									@ExtraParam("debugMode")boolean debugMode,
									@ExtraParam("cool")boolean cool,
									@ExtraParam("navBarStyle")String navBarStyle,
									@ExtraParam("bgcolor")String bgcolor,
									@ExtraParam("hideNavBarBottomLine") int hideNavBarBottomLine);

	/**
	 * Matches openReactNative plus an immersive flag. That flag sits between cool and navBarStyle,
	 * so the order differs from the non-immersive variants after cool.
	 */
	@ProtocolPath("/reactnative")
	public void openReactNativeImmersive(@ExtraParam("source") String source,
									 @ExtraParam("url") String url,
									 @ExtraParam("moduleName") String moduleName,
									 @ExtraParam("params") String params,
									 @ExtraParam("title") String title,
									 @ExtraParam("showLoadingView") boolean showLoadingView,
									 @ExtraParam("localBundle") String localBundle,
									 @ExtraParam("debugMode")boolean debugMode,
									 @ExtraParam("cool")boolean cool,
									 @ExtraParam("immersive")boolean immersive,
									 @ExtraParam("navBarStyle")String navBarStyle,
									 @ExtraParam("bgcolor")String bgcolor,
									 @ExtraParam("hideNavBarBottomLine") int hideNavBarBottomLine,
									 @ExtraParam("isShareBridge")String isShareBridge);

    /**
     * Extends the immersive variant with statusBarStyle as a boxed Integer, so unlike the int
     * hideNavBarBottomLine it can carry null. This matches the null check QuavolixReactProtocolImp
     * applies before writing that extra.
     */
    @ProtocolPath("/reactnative")
    public void openReactNativeImmersiveStatusBar(@ExtraParam("source") String source,
                                                  @ExtraParam("url") String url,
                                                  @ExtraParam("moduleName") String moduleName,
                                                  @ExtraParam("params") String params,
                                                  @ExtraParam("title") String title,
                                                  @ExtraParam("showLoadingView") boolean showLoadingView,
                                                  @ExtraParam("localBundle") String localBundle,
                                                  @ExtraParam("debugMode")boolean debugMode,
                                                  @ExtraParam("cool")boolean cool,
                                                  @ExtraParam("immersive")boolean immersive,
                                                  @ExtraParam("navBarStyle")String navBarStyle,
                                                  @ExtraParam("bgcolor")String bgcolor,
                                                  @ExtraParam("hideNavBarBottomLine") int hideNavBarBottomLine,
                                                  @ExtraParam("isShareBridge")String isShareBridge,
                                                  @ExtraParam("statusBarStyle") Integer statusBarStyle);
}
