/*
 * Loads a Spine skeleton from an atlas and a JSON asset and draws its animation on a transparent
 * libGDX surface. create builds the camera, batch, renderer, skeleton and AnimationState, then
 * reports readiness through RenderFinishListener. doAction needs those lateinit fields, so it must
 * not run before that callback. Each render call advances the state by the frame time, poses the
 * skeleton and draws it. doAction replaces the animation on track 0 and reports non-looping
 * completion through ActionCompleteListener.
 */
package com.ks.component.ipimage.adapter

import android.content.Context
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationState.AnimationStateListener
import com.esotericsoftware.spine.AnimationState.TrackEntry
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Event
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonJson
import com.esotericsoftware.spine.SkeletonRenderer

class GdxAdapter(private val context: Context,val atlasPath:String,val jsonPath:String,val renderListener:RenderFinishListener):ApplicationAdapter(){

    var viewportWidth = 0
    var viewportHeight = 0

    lateinit var state: AnimationState
    lateinit var skeleton: Skeleton
    lateinit var batch: PolygonSpriteBatch
    lateinit var renderer:SkeletonRenderer
    lateinit var camera: OrthographicCamera
    lateinit var atlas: TextureAtlas
    lateinit var json: SkeletonJson

    override fun create() {
        viewportWidth = Gdx.graphics.width
        viewportHeight = Gdx.graphics.height
        camera = OrthographicCamera(viewportWidth.toFloat(), viewportHeight.toFloat())

        batch = PolygonSpriteBatch()
        renderer = SkeletonRenderer()
        renderer.setPremultipliedAlpha(true)

        atlas = TextureAtlas(Gdx.files.internal(atlasPath))
        json = SkeletonJson(atlas)
        // Skeleton data is scaled by the surface width divided by 1280, so 1920 px gives 1.5 and
        // 720 px gives 0.5625. The scale must be set before readSkeletonData, because it is
        // applied while the data is read.
        json.setScale(viewportWidth*1f/1280) // Set the scale to apply to all data that comes from Json
        val persona = json.readSkeletonData(Gdx.files.internal(jsonPath))
        skeleton = Skeleton(persona)
        // Places the skeleton at the horizontal centre and on the bottom edge, in world units that
        // equal pixels here.
        skeleton.setPosition(viewportWidth/2f,0f)
        val stateData = AnimationStateData(persona)
        state = AnimationState(stateData)
        renderListener.onRenderFinish()
    }

    fun doAction(action:String,loop:Boolean,listener: ActionCompleteListener){
        //动作播放
        state.setAnimation(0, action, loop) // 播放动画

        // Clearing first means only the listener from the latest call is notified, and a replaced
        // caller never gets onComplete.
        state.clearListeners()

        //动作播放完成监听器
        state.addListener(object : AnimationStateListener{
            override fun start(entry: TrackEntry?) {
            }

            override fun interrupt(entry: TrackEntry?) {
            }

            override fun end(entry: TrackEntry?) {
            }

            override fun dispose(entry: TrackEntry?) {
            }

            override fun complete(entry: TrackEntry?) {
                //非循环播放需执行完成回调
                if(!loop){
                    listener.onComplete()
                }
            }

            override fun event(entry: TrackEntry?, event: Event?) {
            }
        })
    }

    override fun render() {
        state.update(Gdx.graphics.deltaTime) // 更新动画
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        // apply must come after update and before updateWorldTransform, or the bones are drawn
        // with the previous frame's pose.
        state.apply(skeleton) // 应用动画状态到骨骼
        skeleton.updateWorldTransform() // 更新骨骼的世界变换矩阵

        camera.update()

        batch.projectionMatrix.set(camera.combined)
        batch.begin()
        batch.setColor(0f,0f,0f,0f)
        renderer.draw(batch, skeleton) // 绘制骨骼
        batch.end()
    }

    override fun resize(width: Int, height: Int) {
        // setToOrtho reads the current graphics size, not the width and height parameters. It puts
        // the origin at the bottom-left with y pointing up, which places the skeleton's position
        // from create at the bottom centre.
        camera.setToOrtho(false)
    }

    override fun dispose() {
        atlas.dispose()
    }

    interface ActionCompleteListener{
        fun onComplete()
    }

    interface RenderFinishListener{
        fun onRenderFinish()
    }
}
