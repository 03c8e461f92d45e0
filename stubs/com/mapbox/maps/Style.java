// Stand-in for the Mapbox Maps SDK's Style (not served here). It keeps what the code gives it:
// the style URI, the sources with their GeoJSON data, the layers in drawing order (bottom first)
// with their properties, and the images. The base map of the URI is not fetched, so a new style
// has no layers or sources of its own, and the transition that property changes take is only kept.
// Nothing is rendered.
package com.mapbox.maps;

import android.graphics.Bitmap;
import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.None;
import com.mapbox.bindgen.Value;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.sources.Source;
import com.mapbox.maps.extension.style.types.StyleTransition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Style {

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String styleURI;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private StyleTransition transition = new StyleTransition.Builder().duration(300).delay(0).build();

    public Style(String styleURI) {
        this.styleURI = styleURI;
    }

    public String getStyleURI() {
        return styleURI;
    }

    // Sources

    /** Adds a source; a second source with the same id is an error. */
    public void addStyleSource(Source source) {
        if (sources.containsKey(source.getSourceId())) {
            throw new IllegalStateException("Source " + source.getSourceId() + " already exists");
        }
        sources.put(source.getSourceId(), source);
    }

    public Source sourceById(String sourceId) {
        return sources.get(sourceId);
    }

    /** Removes a source; it fails while a layer still uses it. */
    public Expected<String, None> removeStyleSource(String sourceId) {
        if (!sources.containsKey(sourceId)) {
            return Expected.ofError("Source " + sourceId + " is not in style");
        }
        for (Layer layer : layers) {
            if (sourceId.equals(layer.getSourceId())) {
                return Expected.ofError("Source " + sourceId + " is in use by layer " + layer.getLayerId());
            }
        }
        sources.remove(sourceId);
        return Expected.ofValue(None.getInstance());
    }

    // Layers

    /**
     * Adds a layer at the given position of the drawing order (bottom first), or on top when the
     * position is null. A second layer with the same id, or a layer whose source is missing, is an
     * error.
     */
    public void addStyleLayer(Layer layer, Integer position) {
        if (layerById(layer.getLayerId()) != null) {
            throw new IllegalStateException("Layer " + layer.getLayerId() + " already exists");
        }
        if (layer.getSourceId() != null && !sources.containsKey(layer.getSourceId())) {
            throw new IllegalStateException("Source " + layer.getSourceId() + " is not in style");
        }
        if (position == null) layers.add(layer);
        else layers.add(position, layer);
    }

    /** The position of a layer in the drawing order; an error when it is not in the style. */
    public int layerIndex(String layerId) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getLayerId().equals(layerId)) return i;
        }
        throw new IllegalStateException("Layer " + layerId + " is not in style");
    }

    public Layer layerById(String layerId) {
        for (Layer layer : layers) {
            if (layer.getLayerId().equals(layerId)) return layer;
        }
        return null;
    }

    public boolean styleLayerExists(String layerId) {
        return layerById(layerId) != null;
    }

    public Expected<String, None> removeStyleLayer(String layerId) {
        Layer layer = layerById(layerId);
        if (layer == null) return Expected.ofError("Layer " + layerId + " is not in style");
        layers.remove(layer);
        return Expected.ofValue(None.getInstance());
    }

    /** The layers, bottom first. */
    public List<StyleObjectInfo> getStyleLayers() {
        List<StyleObjectInfo> out = new ArrayList<>();
        for (Layer layer : layers) out.add(new StyleObjectInfo(layer.getLayerId(), layer.getType()));
        return out;
    }

    public Expected<String, None> setStyleLayerProperty(String layerId, String property, Value value) {
        Layer layer = layerById(layerId);
        if (layer == null) return Expected.ofError("Layer " + layerId + " is not in style");
        layer.setPropertyValue(property, value);
        return Expected.ofValue(None.getInstance());
    }

    /** The value set for the property; undefined when nothing was set (no defaults are known). */
    public StylePropertyValue getStyleLayerProperty(String layerId, String property) {
        Layer layer = layerById(layerId);
        Value value = layer == null ? null : layer.getPropertyValue(property);
        if (value == null) return new StylePropertyValue(new Value(null), StylePropertyValueKind.UNDEFINED);
        return new StylePropertyValue(value, value instanceof com.mapbox.maps.extension.style.expressions.generated.Expression
                ? StylePropertyValueKind.EXPRESSION : StylePropertyValueKind.CONSTANT);
    }

    // Images

    public Expected<String, None> addImage(String imageId, Bitmap bitmap) {
        images.put(imageId, bitmap);
        return Expected.ofValue(None.getInstance());
    }

    public boolean hasStyleImage(String imageId) {
        return images.containsKey(imageId);
    }

    // Transition

    /** The duration and delay with which later property changes animate (300 ms, none at first). */
    public StyleTransition getStyleTransition() {
        return transition;
    }

    public void setStyleTransition(StyleTransition transition) {
        this.transition = transition;
    }
}
