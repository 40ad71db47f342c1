/*
 * Tests HttpManager against ClassService. init sets the scheme and host for all HttpAddress URLs
 * but returns one shared client. A POST value with reserved characters arrives unchanged, and a
 * request to an unserved path reaches onRequestFailed. mReply holds the last callback result, and
 * each wait polls it while the main looper runs.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renroria.common.HttpAddress;
import com.renroria.openlive.net.HttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.ClassService;

public class HttpManagerParamsTest extends AppTestBase {

    /**
     * A one-element array, so that the anonymous callback can write into it.
     */
    private final String[] mReply = new String[1];

    private final HttpManager.RequestCallBack<String> mCallBack = new HttpManager.RequestCallBack<String>() {
        @Override
        public void onRequestFailed(String errorMsg) {
            mReply[0] = "failed: " + errorMsg;
        }

        @Override
        public void onRequestSuccess(String result) {
            mReply[0] = result;
        }
    };

    @Test
    public void initPicksSchemeAndHostButKeepsOneClient() {
        try {
            HttpManager client = HttpManager.init(app(), "cn");
            assertEquals("https://www.liveclass.cn/", HttpAddress.getLoginUrl());
            assertEquals("https://statics.liveclass.cn/agreement.html", HttpAddress.getAgreementUrl());
            // A second init changes the addresses but returns the first client.
            assertSame(client, HttpManager.init(app(), "net"));
            assertEquals("http://shuangshi.liveclass.net/", HttpAddress.getShuangShiUrl());
        } finally {
            // Restores the "net" host that TestApplication sets, for the tests that run later.
            HttpManager.init(app(), "net");
        }
    }

    @Test
    public void postValueWithSlashArrivesIntactAndHttpErrorFails() throws Exception {
        // Request paths resolve against baseUrl, which is set here to the login address.
        HttpManager.baseUrl = HttpAddress.getLoginUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "1001");
        // Plus, ampersand and slash are characters that form encoding must escape.
        params.put("content", "第1+1&2/3题");
        HttpManager.getInstance().postRequestByAsyn("api/appnew/userreport", params, mCallBack);
        waitUntil(() -> mReply[0] != null);
        assertTrue(mReply[0], mReply[0].contains("\"success\":true"));
        List<Map<String, String>> reports = ClassService.feedbackReports();
        assertEquals("第1+1&2/3题", reports.get(reports.size() - 1).get("content"));

        // Cleared so that the wait below sees only the second reply.
        mReply[0] = null;
        HttpManager.getInstance().getRequestByAsyn("api/userstep/login/none", new HashMap<String, String>(), mCallBack);
        waitUntil(() -> mReply[0] != null);
        // The path is not served, so the request fails and the callback gets this message.
        assertEquals("failed: 网络无法连接", mReply[0]);
    }
}
