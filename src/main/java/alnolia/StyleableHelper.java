/*
 * Groups static one-line wrappers around platform calls: registering named view properties with a
 * PropertyMapper, building and drawing with a BlendMode, binding a service with an executor, and
 * saving CoordinatorLayout attribute data. Each method only forwards its arguments, so its
 * behaviour and failures are those of the wrapped call. These platform calls all need API level 29
 * or later, and callers must check that first.
 */
package alnolia;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.inspector.PropertyMapper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.function.IntFunction;

public abstract class StyleableHelper {
    /**
     * The returned int is the property ID that PropertyMapper assigns to the name. The caller
     * keeps this ID and uses it to write the value later through a PropertyReader.
     */
    public static int mapAutoSizeStepGranularity(PropertyMapper propertyMapper, int n) {
        return propertyMapper.mapInt("autoSizeStepGranularity", n);
    }

    /**
     * The IntFunction turns the stored int into its enum name for the inspector.
     */
    public static int mapAutoSizeTextType(PropertyMapper propertyMapper, int n, IntFunction intFunction) {
        return propertyMapper.mapIntEnum("autoSizeTextType", n, intFunction);
    }

    public static int mapButtonTint(PropertyMapper propertyMapper, int n) {
        return propertyMapper.mapObject("buttonTint", n);
    }

    public static int mapButtonTintMode(PropertyMapper propertyMapper, int n) {
        return propertyMapper.mapObject("buttonTintMode", n);
    }

    public static int mapCheckMarkTint(PropertyMapper propertyMapper, int n) {
        return propertyMapper.mapObject("checkMarkTint", n);
    }

    public static int mapCheckMarkTintMode(PropertyMapper propertyMapper, int n) {
        return propertyMapper.mapObject("checkMarkTintMode", n);
    }

    public static int mapTint(PropertyMapper propertyMapper, int n) {
        return propertyMapper.mapObject("tint", n);
    }

    public static int mapTintMode(PropertyMapper propertyMapper, int n) {
        return propertyMapper.mapObject("tintMode", n);
    }

    /**
     * The color is a packed ARGB int that is combined with the source using the given blend mode.
     */
    public static BlendModeColorFilter createBlendModeColorFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }

    public static void noOp() {}

    /**
     * Color 0 is fully transparent, so the canvas changes only through the blend mode. For
     * example, CLEAR wipes the canvas, while SRC_OVER leaves it unchanged.
     */
    public static void drawTransparentColor(Canvas canvas, BlendMode blendMode) {
        canvas.drawColor(0, blendMode);
    }

    // defStyleAttr is 0, the int is passed as defStyleRes
    public static void saveAttributeDataWithStyleRes(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int n) {
        layout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, 0, n);
    }

    /**
     * The platform call takes flags and executor before the connection, unlike this method's
     * parameter order. It returns true when the system will try to bind, and the connection
     * callbacks run on the executor.
     */
    public static boolean bindServiceWithExecutor(Context context, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        return context.bindService(intent, flags, executor, connection);
    }

    // flags 1 is Context.BIND_AUTO_CREATE
    public static boolean bindServiceAutoCreate(Context context, Intent intent, ExecutorService executorService, ServiceConnection connection) {
        // The ExecutorService is passed as the plain Executor the call expects, so the
        // ServiceConnection callbacks are delivered on its threads.
        return context.bindService(intent, 1, executorService, connection);
    }

    // the int is passed as defStyleAttr, defStyleRes is 0
    public static void saveAttributeDataWithStyleAttr(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int n) {
        layout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, n, 0);
    }
}
