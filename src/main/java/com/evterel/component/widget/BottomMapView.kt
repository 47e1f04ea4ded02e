/*
 * Turns a vertical LinearLayout into a bottom sheet holding a map and passes sheet events to
 * caller lambdas. addDragCallBack must run first: it stores the sheet's behavior, installs a
 * DragCallBack built from the caller's block, collapses the sheet on taps on the child tagged
 * li_root, and keeps map gestures on the child tagged mapview from dragging the sheet. doState and
 * getState then set and read that stored behavior.
 */
package com.evterel.component.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.amap.api.maps.MapView
import com.amap.api.maps.model.AMapGestureListener
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomMapView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = VERTICAL
    }

    private lateinit var bottomSheetBehavior : BottomSheetBehavior<View>

    /**
     * Forwards sheet events to lambdas registered through the onStateChanged and onSlide
     * overloads; an event whose lambda is unset is skipped.
     */
    inner class DragCallBack : BottomSheetBehavior.BottomSheetCallback() {

        private var stateChanged : ((View, Int) -> Unit)? = null

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Only the expanded and collapsed states reach the caller; dragging, settling, hidden
            // and any other state are dropped.
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    stateChanged?.invoke(bottomSheet, newState)
                }
                BottomSheetBehavior.STATE_DRAGGING -> {

                }
                BottomSheetBehavior.STATE_SETTLING -> {

                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    stateChanged?.invoke(bottomSheet, newState)
                }
                BottomSheetBehavior.STATE_HIDDEN -> {

                }
                else -> {

                }
            }
        }

        private var slide : ((View, Float) -> Unit)? = null

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            slide?.invoke(bottomSheet, slideOffset)
        }

        fun onStateChanged(stateChanged : (View, Int) -> Unit) {
            this.stateChanged = stateChanged
        }

        fun onSlide(slide : (View, Float) -> Unit) {
            this.slide = slide
        }
    }

    fun addDragCallBack(init : DragCallBack.() -> Unit) {
        // BottomSheetBehavior.from throws unless this view's layout params hold a
        // BottomSheetBehavior, as when it is a CoordinatorLayout child.
        with(BottomSheetBehavior.from<View>(this)) {
            bottomSheetBehavior = this
            // With zero peek height a collapsed sheet shows nothing, so collapsing works like
            // hiding it.
            peekHeight = 0
            // Each call adds one more callback, so two calls fire both.
            addBottomSheetCallback(DragCallBack().apply(init))

            findViewWithTag<View>("li_root").setOnClickListener {
                doState(BottomSheetBehavior.STATE_COLLAPSED)
            }

            val map : MapView? = findViewWithTag("mapview")
            map?.map?.setAMapGestureListener(object : AMapGestureListener {
                override fun onDown(p0: Float, p1: Float) {
                    // While a finger is down, the parent may not intercept touches, so pans move
                    // the map rather than the sheet; onUp hands touches back.
                    map.parent?.requestDisallowInterceptTouchEvent(true)
                }

                override fun onMapStable() {

                }

                override fun onUp(p0: Float, p1: Float) {
                    map.parent?.requestDisallowInterceptTouchEvent(false)
                }

                override fun onSingleTap(p0: Float, p1: Float) {

                }

                override fun onFling(p0: Float, p1: Float) {
                }

                override fun onScroll(p0: Float, p1: Float) {

                }

                override fun onLongPress(p0: Float, p1: Float) {

                }

                override fun onDoubleTap(p0: Float, p1: Float) {
                }

            })
        }
    }

    /**
     * Throws if addDragCallBack hasn't yet set the lateinit behavior.
     */
    fun doState(state : Int) {
        bottomSheetBehavior.state = state
    }

    fun getState() : Int {
        return bottomSheetBehavior.state
    }
}
