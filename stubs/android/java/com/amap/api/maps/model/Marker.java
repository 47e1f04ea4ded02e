// Stand-in for the AMap SDK (maps): a marker added to an AMap; it keeps a copy of its options (the
// app reuses one MarkerOptions for many markers), written from its callers.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private float zIndex;

    public Marker(MarkerOptions source) {
        options = new MarkerOptions()
                .position(source.getPosition())
                .icon(source.getIcon())
                .draggable(source.isDraggable())
                .anchor(source.getAnchorU(), source.getAnchorV())
                .setFlat(source.isFlat());
        position = source.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Nothing is drawn, so there is no drawing order to change. */
    public void setToTop() {
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** No caller sets a snippet, so this is null. */
    public String getSnippet() {
        return null;
    }
}
