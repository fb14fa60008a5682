/*
 * Draw callback for a glow effect: invoke receives the DrawScope and passes the stored size
 * fractions, corner radius and time to drawGlow.
 */
package alnolia;

import androidx.compose.ui.graphics.drawscope.DrawScope;

import com.evreno.vpn.core.designsystem.ComponentsKt;

import kotlin.jvm.functions.Function1;

public final class DrawComponent implements Function1 {
    /**
     * Captured once, so the drawing changes only when a new instance with a new time is created.
     */
    public final long timeMillis;
    public final float widthFraction;
    public final float heightFraction;
    public final float cornerRadius;

    /**
     * Time comes first here but last in the drawGlow call, so keep the two orders in step when
     * changing either.
     */
    public DrawComponent(long timeMillis,
                  float widthFraction,
                  float heightFraction,
                  float cornerRadius) {
        this.widthFraction = widthFraction;
        this.heightFraction = heightFraction;
        this.cornerRadius = cornerRadius;
        this.timeMillis = timeMillis;
    }

    @Override
    public final Object invoke(Object obj) {
        DrawScope drawScope = (DrawScope) obj;
        return ComponentsKt.drawGlow(widthFraction, heightFraction, cornerRadius, timeMillis, drawScope);
    }
}
