/*
 * Collects thin static wrappers around newer platform calls for view inspection, notification
 * delegation, asynchronous DNS lookups and recording styleable attribute data. Each method only
 * forwards its arguments. Where the platform call needs more arguments than the caller gives, it
 * adds fixed literals.
 */
package alnolia;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.DnsResolver;
import android.net.Network;
import android.os.CancellationSignal;
import android.util.AttributeSet;
import android.view.inspector.PropertyMapper;

import androidx.recyclerview.widget.RecyclerView;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.IntFunction;

public abstract class CompatHelper {
    public static int mapMeasureWithLargestChild(PropertyMapper propertyMapper, int value) {
        // The int passed in is the attribute ID. The returned int is the property ID the mapper
        // assigns, which the caller keeps so it can report the value later.
        return propertyMapper.mapBoolean("measureWithLargestChild", value);
    }

    public static int mapShowDividers(PropertyMapper propertyMapper, int value, IntFunction valueMapping) {
        // valueMapping turns the packed flag value into readable names for the inspector.
        return propertyMapper.mapIntFlag("showDividers", value, valueMapping);
    }

    public static void enableGmsNotificationDelegate(NotificationManager notificationManager) {
        // Lets the package named here post notifications on this app's behalf;
        // clearNotificationDelegate removes it again.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void queryDnsWithFlags(DnsResolver dnsResolver, Network network, String domain, int nsType, Executor executor, CancellationSignal cancellationSignal, DnsResolver.Callback<? super List<InetAddress>> callback) {
        // Only the record type comes from the caller, and the flags argument is always the literal
        // 1. Results arrive on the executor through the callback unless the cancellation signal
        // fires first.
        dnsResolver.query(network, domain, nsType, 1, executor, cancellationSignal, callback);
    }

    public static void queryDns(DnsResolver dnsResolver, Network network, String domain, Executor executor, CancellationSignal cancellationSignal, DnsResolver.Callback<? super List<InetAddress>> callback) {
        // This overload takes no record type, so the platform looks up both IPv4 and IPv6
        // addresses. The flags argument is again the literal 1.
        dnsResolver.query(network, domain, 1, executor, cancellationSignal, callback);
    }

    public static void rawQueryDns(DnsResolver dnsResolver, Network network, byte[] query, Executor executor, CancellationSignal cancellationSignal, DnsResolver.Callback<? super byte[]> callback) {
        // Sends an already encoded DNS message unchanged and hands back the raw answer bytes;
        // flags are fixed at 1.
        dnsResolver.rawQuery(network, query, 1, executor, cancellationSignal, callback);
    }

    public static void saveStyleableAttributeData(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int defStyleAttr) {
        // The trailing 0 is the default style resource, so only defStyleAttr can supply default
        // values.
        recyclerView.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, 0);
    }

    public static int mapIconPadding(PropertyMapper propertyMapper, int value) {
        return propertyMapper.mapInt("iconPadding", value);
    }

    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        // A null delegate removes any delegate set by enableGmsNotificationDelegate.
        notificationManager.setNotificationDelegate(null);
    }
}
