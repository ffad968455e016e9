/*
 * Bundles appearance settings into one immutable value; each sub-customization defaults to a fresh
 * default instance, while dialogStyle, antiScamCustomization and logoCustomization default to
 * null.
 */
package com.calnevia.live.customization

import androidx.annotation.StyleRes

data class UICustomization @JvmOverloads constructor(
    val toolbarCustomization: ToolbarCustomization = ToolbarCustomization(),
    val centerHintCustomization: CenterHintCustomization = CenterHintCustomization(),
    val hintAnimation: HintAnimation = HintAnimation(),
    val faceFrameCustomization: FaceFrameCustomization = FaceFrameCustomization(),
    val versionLabelCustomization: VersionLabelCustomization = VersionLabelCustomization(),
    val backgroundCustomization: BackgroundCustomization = BackgroundCustomization(),
    val hideStatusBar: Boolean = true,
    @StyleRes val dialogStyle: Int? = null,
    val antiScamCustomization: AntiScamCustomization? = null,
    val logoCustomization: LogoCustomization? = null
)
