/*
 * Configures the dialog drawable with a white fill, then applies the radius style to its extras
 * and the insets style to its margins.
 */
package app.ui.style

import app.config.AppConfig
import app.gradient.DrawableBuilder

//创建对话框配置回调
object DialogConfigLambda : (DrawableBuilder) -> Unit by fun DrawableBuilder.() {
    this.color = AppConfig.ColorPalette.white
    RadiusStyle.invoke(this.extras)
    InsetsStyle.invoke(this.margins)
}
