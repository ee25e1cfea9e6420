/*
 * Binds a player to a TextureViewRender's surface. It either reuses the render's kept texture and
 * Surface, or builds a new Surface from the texture it was given.
 */
package com.ks.component.videoplayer.render

import android.graphics.SurfaceTexture
import android.view.Surface
import com.ks.component.videoplayer.player.IPlayer

/**
 * TextureView 的 surface 交给播放器。When the render takes over its SurfaceTexture, the kept one is
 * put back on the view and its surface reused, so the last frame stays on screen.
 */
class TextRenderHolder(
    private val render: TextureViewRender,
    private val surfaceTexture: SurfaceTexture
) : IRender.IRenderHolder {
    override fun bindPlayer(player: IPlayer) {
        val own = render.ownSurfaceTexture
        // Reuse needs all three: take-over switched on, a kept texture and an existing Surface.
        if (render.mTakeOverSurfaceTexture && own != null && render.mSurface != null) {
            if (render.surfaceTexture != own) render.setSurfaceTexture(own)
        } else {
            // The previous Surface is released before render.mSurface is overwritten, so the
            // render holds one Surface at a time.
            render.mSurface?.release()
            render.mSurface = Surface(surfaceTexture)
        }
        player.setSurface(render.mSurface)
    }
}
