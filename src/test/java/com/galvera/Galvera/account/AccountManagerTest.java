/*
 * Exercises AccountManager's login flows against TestServer: device login that creates a user and
 * trades a password for a token, the OAuth web view with its success, cancel, denial and
 * load-error outcomes, service connection checks, logout, and verification requests. Each test
 * gets a fresh server with GET /api/me answered as user 5. tearDown logs out because the account
 * is held in AccountManager's static state. Sign-in pages are simulated by taking the intent the
 * SDK started, building that GalveraWebActivity, and passing redirect URLs to its WebViewClient.
 */
package com.galvera.Galvera.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galvera.Galvera.TestServer;
import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.communication.request.RequestCallback;
import com.galvera.Galvera.view.GalveraWebActivity;

import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /** Keeps what a login or a connection check ends in. */
    static class Outcome implements LoginListener, AuthCallback, LogoutListener {
        /**
         * volatile because await polls done from the test thread while callbacks may set it on
         * another thread. account and error are written before done, so they are visible once done
         * reads true.
         */
        volatile boolean done;
        Account account;
        Exception error;

        public boolean onLogin(Account account) { this.account = account; done = true; return true; }
        public boolean onError(Exception ex) { error = ex; done = true; return true; }
        public boolean onSuccess() { done = true; return true; }
        public boolean onLogout(Account account) { this.account = account; done = true; return true; }
    }

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Every successful login ends by fetching the user, so this answer serves all tests;
        // device login checks its id 5.
        server.answer("GET /api/me", 200, "{\"id\":5,\"username\":\"player\"}");
    }

    @After
    public void tearDown() {
        server.stop();
        AccountManager.logout();
    }

    /** The web view activity that the SDK started last, created. */
    private ActivityController<GalveraWebActivity> startedView() {
        // getNextStartedActivity removes the intent it returns, so successive calls step through
        // the activities the SDK started, in order.
        Intent intent = shadowOf(server.activity).getNextStartedActivity();
        assertEquals(GalveraWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GalveraWebActivity.class, intent).setup();
    }

    private static WebView webView(ActivityController<GalveraWebActivity> view) {
        return (WebView) ((ViewGroup) view.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Stands in for the sign-in pages: the page goes to url. */
    private static void redirect(ActivityController<GalveraWebActivity> view, String url) {
        WebView webView = webView(view);
        // Returning true means the client handled the URL itself instead of loading it, which
        // every simulated redirect must do.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    @Test
    public void deviceLoginCreatesTheUserGetsATokenAndSavesTheAccount() throws Exception {
        // Two queued answers. The first poll finds no user, so the SDK posts one to /api/users and
        // polls again. The second reports the device with token pw, which then goes into a
        // password grant.
        server.answer("GET /app/verified", 200, "{\"found\":false,\"verified\":false}");
        server.answer("GET /app/verified", 200, "{\"found\":true,\"verified\":false,\"token\":\"pw\"}");
        server.answer("POST /api/users", 201, "{}");
        server.answer("POST /oauth/token", 200, "{\"access_token\":\"tok\",\"scope\":\"read,write\"}");
        Outcome outcome = new Outcome();
        AccountManager.whenLoggedIn(true, outcome);
        TestServer.await(() -> outcome.done);

        assertEquals("tok", outcome.account.accessToken);
        assertEquals(5, outcome.account.user.toJson().getInt("id"));
        // The exact order proves the flow; client_id is appended to every request and the access
        // token only to /api/me.
        assertEquals(Arrays.asList("GET /app/verified?identifier=dev-1&client_id=client-1", "POST /api/users?client_id=client-1",
                "GET /app/verified?identifier=dev-1&client_id=client-1", "POST /oauth/token?client_id=client-1",
                "GET /api/me?access_token=tok&client_id=client-1"), server.seen());
        assertEquals("dev-1", new JSONObject(server.requests.get(1).body).getString("identifier"));
        JSONObject grant = new JSONObject(server.requests.get(3).body);
        // The password grant sends the device id as username and the polled token as password,
        // plus the client credentials.
        assertEquals(Arrays.asList("password", "dev-1", "pw", "client-1", "secret-1"), Arrays.asList(grant.getString("grant_type"),
                grant.getString("username"), grant.getString("password"), grant.getString("client_id"), grant.getString("client_secret")));

        // Dropping the in-memory account and reloading shows that the account was also saved, not
        // just kept in memory.
        AccountManager.account = null;
        AccountManager.loadAccount();
        assertEquals("tok", AccountManager.getAccount().accessToken);
    }

    @Test
    public void aFailingDeviceLoginStepReachesOnError() throws Exception {
        // Here the first poll already finds the user, so no user is created; the error field of
        // the 401 body becomes the exception message.
        server.answer("GET /app/verified", 200, "{\"found\":true,\"verified\":false,\"token\":\"pw\"}");
        server.answer("POST /oauth/token", 401, "{\"error\":\"invalid_grant\"}");
        Outcome outcome = new Outcome();
        AccountManager.whenLoggedIn(true, outcome);
        TestServer.await(() -> outcome.done);
        assertEquals("invalid_grant", outcome.error.getMessage());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void loginThroughTheAuthView() throws Exception {
        Outcome outcome = new Outcome();
        // With no account, requireLogin opens the sign-in web view instead of calling back.
        AccountManager.requireLogin(outcome);
        ActivityController<GalveraWebActivity> view = startedView();
        // The authorize URL joins the API URL, the client id, the URL-encoded redirect URI and
        // response_type=token.
        assertEquals(server.url("/api/oauth/authorize?client_id=client-1&redirect_uri=x-app%3A%2F%2Fauth&response_type=token"),
                shadowOf(webView(view)).getLastLoadedUrl());
        assertEquals("secret-1", view.get().getIntent().getStringExtra("client_secret"));

        // The token arrives in the redirect fragment; the view finishes at once, while the user
        // fetch completes on the looper.
        redirect(view, "x-app://auth#access_token=tok&scope=read");
        assertTrue(view.get().isFinishing());
        TestServer.await(() -> outcome.done);
        assertEquals("tok", outcome.account.accessToken);
        assertEquals("GET /api/me?access_token=tok&client_id=client-1", server.seen().get(0));

        Outcome again = new Outcome();
        // With an account present, the callback runs synchronously and gets the same Account
        // object, so no await is needed.
        AccountManager.requireLogin(again);
        assertTrue(again.account == outcome.account);
    }

    @Test
    public void cancelledAndFailedAuthViewsReachOnError() throws Exception {
        Outcome cancelled = new Outcome();
        AccountManager.requireLogin(cancelled);
        // Backing out reports Auth canceled at once, without a looper pass.
        startedView().get().onBackPressed();
        assertEquals("Auth canceled", cancelled.error.getMessage());

        Outcome denied = new Outcome();
        AccountManager.requireLogin(denied);
        redirect(startedView(), "x-app://auth?error=access_denied");
        assertEquals("Auth failed", denied.error.getMessage());

        Outcome broken = new Outcome();
        AccountManager.requireLogin(broken);
        WebView webView = webView(startedView());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://example.invalid/");
        assertEquals("Auth failed", broken.error.getMessage());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void checkConnectionLogsInFirstThenAsksTheViewWhenTheServiceIsNotConnected() throws Exception {
        // The stored name is Twitter while the check asks for twitter, so this case expects a
        // case-insensitive match that finishes without a connect view.
        server.answer("GET /api/me/connections", 200, "[{\"service\":\"Twitter\"}]");
        Outcome connected = new Outcome();
        // Not logged in yet, so the check first opens the login view; after the redirect it logs
        // in and then fetches connections.
        AccountManager.checkConnection("twitter", connected);
        redirect(startedView(), "x-app://auth#access_token=tok&scope=read");
        TestServer.await(() -> connected.done);
        assertNull(connected.error);
        assertEquals(Arrays.asList("GET /api/me?access_token=tok&client_id=client-1", "GET /api/me/connections"), server.seen());

        Outcome added = new Outcome();
        AccountManager.checkConnection("facebook", added);
        // The connect view starts only after the connections reply is handled on the main looper,
        // so the test waits for it.
        TestServer.await(() -> shadowOf(server.activity).peekNextStartedActivity() != null);
        ActivityController<GalveraWebActivity> view = startedView();
        assertEquals(server.url("/api/connect/facebook?redirect_uri=x-galvera%3A%2F%2Fconnection"), shadowOf(webView(view)).getLastLoadedUrl());
        // A redirect naming the service completes the check synchronously, so done is already
        // true.
        redirect(view, "x-galvera://connection?service=facebook");
        assertTrue(added.done);
        assertNull(added.error);

        Outcome refused = new Outcome();
        AccountManager.checkConnection("facebook", refused);
        TestServer.await(() -> shadowOf(server.activity).peekNextStartedActivity() != null);
        startedView().get().onBackPressed();
        assertEquals("Auth canceled", refused.error.getMessage());

        final JSONArray[] stored = new JSONArray[1];
        Account account = AccountManager.getAccount();
        // The final assertion expects AccountResultHandler to store the connections array on the
        // account as well as passing it to the wrapped callback.
        ApiClient.execute(HttpMethod.GET, "/me/connections", (HttpEntity) null, new AccountResultHandler(account, new RequestCallback() {
            public void onProgress(long loaded) {}
            public void onError(Exception e) {}
            public void onSuccess(Object object) { stored[0] = (JSONArray) object; }
        }));
        TestServer.await(() -> stored[0] != null);
        assertEquals("Twitter", account.connections.getJSONObject(0).getString("service"));
    }

    @Test
    public void logoutClearsTheAccountAndCookiesAndTellsListeners() throws Exception {
        AccountManager.updateAccount(new Account(new JSONObject("{\"access_token\":\"tok\",\"user\":{\"id\":5},\"scopes\":[\"read\"]}")));
        CookieManager.getInstance().setCookie("https://galvera.com", "session=1");
        Outcome outcome = new Outcome();
        AccountManager.addLogoutListener(outcome);
        AccountManager.logout();
        // Listeners get the account as it was before logout cleared it.
        assertEquals("tok", outcome.account.accessToken);
        assertFalse(AccountManager.isLoggedIn());
        assertFalse(CookieManager.getInstance().hasCookies());
        // Reloading finds nothing, so logout also removed the saved copy.
        AccountManager.loadAccount();
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void verificationRequests() throws Exception {
        server.answer("GET /app/connect/verify/reset", 200, "");
        server.answer("GET /app/verified", 200, "{\"verified\":true}");
        AccountManager.resetVerification();
        AccountManager.checkVerified();
        // The two requests may finish in either order, hence containsAll instead of an ordered
        // list.
        TestServer.await(() -> server.requests.size() == 2);
        assertTrue(server.seen().containsAll(Arrays.asList("GET /app/connect/verify/reset?identifier=dev-1&client_id=client-1",
                "GET /app/verified?identifier=dev-1&client_id=client-1")));
    }
}
