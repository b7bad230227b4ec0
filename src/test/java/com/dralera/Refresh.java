package com.dralera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pull to refresh and paging on the feed screens when requests fail or there is no connection. */
public final class Refresh {

    private static final SSLSocketFactory WORKING = HttpsURLConnection.getDefaultSSLSocketFactory();

    private Refresh() {
    }

    /** What the widget does when a pull ends: it shows its spinner and calls the listener (its
     * end-of-pull animation needs drawn frames, which Robolectric does not draw). */
    public static void pullDown(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** While set, the app's requests fail as when the network drops: no server is trusted. */
    public static void networkFails(boolean fails) throws Exception {
        SSLSocketFactory factory = WORKING;
        if (fails) {
            KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
            none.load(null, null);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(none);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            factory = context.getSocketFactory();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(factory);
    }

    /** A pull whose request fails, then one without a connection: each stops the spinner and
     * leaves the rows shown. */
    public static void failedAndOfflinePullsKeepRows(SwipeRefreshLayout layout, RecyclerView list) throws Exception {
        int rows = list.getAdapter().getItemCount();
        int toasts = ShadowToast.shownToastCount();
        networkFails(true);
        try {
            pullDown(layout);
            Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            networkFails(false);
        }
        assertEquals("Bad Network Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(layout.isRefreshing());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        pullDown(layout);
        assertFalse(layout.isRefreshing());
        shadowOf(manager).setActiveNetworkInfo(online);
        assertTrue(list.isShown());
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** The list ends in its progress row; the next page fails, the rows stay, and the page loads
     * when the end of the list shows again. */
    public static void failedPageIsAskedForAgain(RecyclerView list, int rowsWithNextPage) throws Exception {
        list.setItemViewCacheSize(0); // rows scrolled away are bound again when they come back, as on a long scroll
        int end = list.getAdapter().getItemCount() - 1;
        int toasts = ShadowToast.shownToastCount();
        networkFails(true);
        try {
            list.scrollToPosition(end);
            Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            networkFails(false);
        }
        assertTrue(list.isShown());
        list.scrollToPosition(0);
        Wait.until(() -> list.findViewHolderForAdapterPosition(end) == null);
        list.scrollToPosition(end);
        Wait.until(() -> list.getAdapter().getItemCount() == rowsWithNextPage);
    }
}
