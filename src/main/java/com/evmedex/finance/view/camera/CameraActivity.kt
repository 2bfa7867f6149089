/*
 * Hosts a full-screen camera scanner screen whose views are built in code inside an MVI activity.
 * A lazily created CameraController runs in the activity's lifecycle scope, passes captured
 * bitmaps to recognizeCapturedBitmap and has its dispatcher bound to the view model. UI input such
 * as album clicks flows through that dispatcher into the view model. Events reaching process run
 * as coroutines in the view model scope. Effects reaching handleAction can start focus and
 * metering on the bound camera.
 */
package com.evmedex.finance.view.camera

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.base.ui.clickFlow
import app.base.ui.dp
import app.mvi.Effect
import app.mvi.event.EventProcessor
import app.mvi.MviActivity
import app.camera.capture.AlbumClickMapper
import app.camera.capture.BackClickListener
import app.camera.capture.recognizeCapturedBitmap
import app.camera.capture.CameraController
import app.camera.capture.CameraEvent
import app.camera.capture.CameraState
import app.camera.capture.CameraViewModel
import app.camera.capture.StartFocusAndMetering
import app.camera.capture.ScanBoxSizer
import app.camera.capture.CameraBindAction
import app.camera.capture.ProcessEventCoroutine
import app.camera.capture.previewView
import app.camera.capture.scanLineView
import com.rallevik.app.R
import kotlinx.coroutines.launch
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout

class CameraActivity : MviActivity<CameraState, Effect, CameraViewModel>(), EventProcessor<CameraEvent> {

    private val cameraViewModel: CameraViewModel by viewModels()

    /**
     * Lazy, so the controller is first built in buildContent or handleAction, once the activity
     * and its view model exist; run returns the configured controller itself.
     */
    private val cameraController by lazy {
        CameraController(lifecycleScope).run {
            bitmapConsumer = { recognizeCapturedBitmap(it, this@CameraActivity) }
            val viewModel = this@CameraActivity.viewModel
            dispatcher.init(viewModel.viewModelScope, viewModel)
            this
        }
    }

    /**
     * Exposes the viewModels() instance, so the base class and the controller's dispatcher share
     * one view model.
     */
    override val viewModel: CameraViewModel get() = cameraViewModel

    /**
     * State is ignored here; the screen reacts only through handleAction effects and its own
     * views.
     */
    override fun render(state: CameraState?) {
    }

    override fun backgroundColor(): Int = Color.BLACK

    override fun hasToolbar(savedInstanceState: Bundle?): Boolean = false

    override fun handleAction(action: Effect) {
        val controller = cameraController
        if (action is StartFocusAndMetering) {
            // If no camera is bound yet, the safe calls drop the focus request without error.
            controller.camera?.cameraControl?.startFocusAndMetering(action.action)
        }
    }

    override fun process(event: CameraEvent) {
        val viewModel = this.viewModel
        // Each event gets its own coroutine in viewModelScope, so processing is not cancelled by
        // the activity's lifecycle.
        viewModel.viewModelScope.launch(block = ProcessEventCoroutine(event, viewModel))
    }

    override fun buildContent(ui: _LinearLayout, savedInstanceState: Bundle?): View {

        val controller = cameraController
        val back = onBackPressedDispatcher

        with(ui) {
            relativeLayout {

                previewView(CameraBindAction(this@CameraActivity, controller))
                    .lparams(matchParent, matchParent)

                scanLineView(ScanBoxSizer(controller))
                    .lparams(matchParent, matchParent)

                imageView {
                    imageResource = R.drawable.ic_close
                    setOnClickListener(BackClickListener(this, back))
                    padding = 16.dp()
                }.lparams(52.dp(), 52.dp())

                imageView {
                    imageResource = R.drawable.ic_album
                    // Album clicks reach the controller's dispatcher as an event flow rather than
                    // through an OnClickListener.
                    controller.dispatcher.dispatchEventToProcessor(clickFlow(AlbumClickMapper))
                    padding = 10.dp()
                }.lparams(70.dp(), 70.dp()) {
                    alignParentEnd()
                    alignParentBottom()
                    rightMargin = 16.dp()
                    bottomMargin = 22.dp()
                }

            }.lparams {
                weight = 1f
                width = matchParent
                height = matchParent
            }
        }
        // The given container is returned, now holding the relative layout as its child.
        return ui
    }

}
