/*
 * Requests an ad through NativeAdManager and, when that request succeeds, renders a fixed HTML
 * snippet from the success callback in a WebView inside a freshly built banner view, then hands
 * that banner to the caller's listener. Control runs from loadBannerAd through a network check and
 * the request callback into initBannerWidget, which builds the banner, sizes it and attaches the
 * WebView. The manager keeps the context, the latest banner view and one WebView as shared state.
 * The WebView is created and loaded only while the field is null and is reused afterward. Failures
 * reach the listener with code 1005 or 1025.
 */
package com.zendanex.adsdk.nativeads;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.utils.Util;

/**
 * BannerAd Manager
 * 用于banner ad 请求的统一管理
 */
public class NewBannerAdManager {

    /**
     * Context used for the network check, the ad request, view construction, the density lookup
     * and starting activities from link taps. It is the same object the constructor received.
     */
    private Context mContext;
    /**
     * Replaced by every call to initBannerWidget, so it always holds the banner from the most
     * recent successful load. That banner is the one passed to the loaded callback.
     */
    private KoalaBannerAdView mBannerAdView;
    /**
     * A single WebView shared across loads. It is built and given content only while null, so
     * every later success reuses it with the page it loaded first.
     */
    private WebView mWebView;

    /**
     * Only stores the context. No other setup is needed before loadBannerAd is called.
     */
    public NewBannerAdManager(Context context) {
        this.mContext = context;
    }

    /**
     * 请求banner广告
     *
     * @param requestBannerAdListener 广告请求监听
     */
    public void loadBannerAd(ADFactory.ADRequestSetting adRequestSetting,
                             final NativeAdListener.RequestBannerAdListener requestBannerAdListener) {

        //检测网络
        if (!Util.isNetworkAvailable(mContext)) {
            // Without a network the request never starts. The listener gets failure code 1005, and
            // the method returns before the request setting is touched.
            KoalaNotification.notifyBannerAdFailed(requestBannerAdListener,
                    "banner load failed > no network", 1005);
            return;
        }
        // Changes the caller's setting object in place, so the caller sees the fixed ad source on
        // that object after this call.
        adRequestSetting.setAdSource("XM");
        //广告请求代理
        NativeAdManager nativeAdManager = new NativeAdManager(mContext);
        //请求广告
        nativeAdManager.loadAd(adRequestSetting, new NativeAdListener.RequestAdListener() {
            // The success path builds its banner from the snippet below, not from markup in the
            // returned ad. It then reports the banner created by initBannerWidget.
            @Override
            public void onSuccess(final NativeAd bannerAd) {

                // A complete HTML fragment with hidden image and iframe elements and inline
                // scripts. Its Java escapes (\" and \\\\) must stay exactly as written, because
                // changing them alters the markup and the script text the WebView receives.
                String snippet = "<div id='beacon_oUCnUZBaUqVirqroQ20mETWKW-' style='position: absolute; left: 0px; top: 0px; visibility: hidden;'><img src='http://delivery-us-east-1.openx.net/ma/1.0/ri?ph=f07e3a71-ff76-41e7-bb9d-fd5e94b084fb&ts=1fHJpZD1kZGZhYTc0OC00ZjJhLTQ1ODctOWMzOS1hMWJmMTNjYmI0OTR8cnQ9MTUyMzUwOTIwMnxhdWlkPTUzOTY5MTQ0MnxhdW09RE1JRC5NT0JJTEV8YXVwZj1kaXNwbGF5fHNpZD01MzkzMTkyMDB8cHViPTUzOTMxNTA4M3xwYz1VU0R8cmFpZD04NTQ1YTA2Ny04YmE4LTRhYmItYmVhNi0xMTViMGI0ODNmMmF8cnM9MXxhaWQ9NTM3MTcxNTc2fHQ9MTJ8YXM9MzIweDUwfGxpZD01MzcxMzM1Njh8b2lkPTUzNzA5NjA5OHxwPTIxMHxwcj0yMDB8cHJnPTIxMHxhdGI9MjM3fGFkdj01MzcwNzMyNDZ8YWM9VVNEfHBtPVBSSUNJTkcuQ1BNfG09MXxhaT0xNTJkMDdiMS1kYTQxLTRjNDAtYWQxOC1mZTc0YzI2OTUzNGF8bWM9VVNEfHBpPTIwMHxtdWk9NDcwMzk2ODEtMzQ1ZC05OGI2LWM1ZjgtZjJkZmFjYTAxMTUwfG1hPTdkZmU1YWVlLTNkZTQtNDQyZi1iZGE0LTE5ZDRjYzhmZmFkZHxtcnQ9MTUyMzUwOTIwMnxtcmM9U1JUX1dPTnxtd2E9NTM3MDczMjQ2fGNrPTF8bXdiaT0xNDMwMXxtd2I9MjM3fG1hcD0yMTB8ZWxnPTF8bW9jPVVTRHxtb3I9MTB8bXBmPTIwMHxtbWY9MjAwfG1wbmY9MjAwfG1tbmY9MjAwfHBjdj0yMDE2MTIyMHxtbz1PWHxlYz0xMDE4NDk0ODF8bXdzPWFiMTIyMTBjLTIwNWUtNGVjYy04NzE5LTNiMDkwNGZlNjQwY3xtcHU9MjAwfG1jcD0yMTB8YXF0PXJ0Ynxtd2M9NTM3MDk2MDk4fG13cD01MzcxMzM1Njh8bXdjcj01MzcxNzE1NzZ8bXdwYmk9OXxtd2JwdD0yfG13cHQ9b3BlbnJ0Yl9qc29ufGxpdD1YfHVyPUtZclBTUnpnVkx8bGQ9c2hvd3RpbWUuY29t' /></div>\n" +
                        "<DIV STYLE=\"position: absolute; left: 0px; top: 0px; visibility: hidden;\">\n" +
                        "    <IMG SRC=\"https://pagead2.googlesyndication.com/pagead/gen_204?id=xbid&dbm_b=AKAmf-BdHK-mHbjl2NHaQ2VcDTgztVABCbDNirlgmzMaXyJtES3dEj4ErBn5rZ56N-EiCy_aV5SmoWnLhRjfrcUSCIrjQb3Zt2sTf35dHsrZPCvT93n2tTk\" BORDER=0 WIDTH=1 HEIGHT=1 ALT=\"\" STYLE=\"display:none\">\n" +
                        "</DIV>\n" +
                        "<iframe src=\"https://googleads.g.doubleclick.net/xbbe/pixel?d=CAkQlM0qGImzyDAwAQ&v=APEucNW43hlHU7FkbzsvNckmnvvSZkq6w_eew-q-eajro9SCvP1ATFLiuPqmU2yWhEkMWt6le-F5Gw7yklkA00A9P92kZpRuFQ\" style=\"display:none\"></iframe>\n" +
                        "<div>\n" +
                        "    <div style=\"position:relative; display:inline-block;\">\n" +
                        "        <script>\n" +
                        "        (function() { var h = this; var k = Array.prototype.forEach ? function(a, b) { Array.prototype.forEach.call(a, b, void 0) } : function(a, b) { for (var d = a.length, c = \"string\" == typeof a ? a.split(\"\") : a, e = 0; e < d; e++) e in c && b.call(void 0, c[e], e, a) },\n" +
                        "                    l = Array.prototype.map ? function(a, b) { return Array.prototype.map.call(a, b, void 0) } : function(a, b) { for (var d = a.length, c = Array(d), e = \"string\" == typeof a ? a.split(\"\") : a, f = 0; f < d; f++) f in e && (c[f] = b.call(void 0, e[f], f, a)); return c },\n" +
                        "                    m = Array.prototype.reduce ? function(a, b, d) { return Array.prototype.reduce.call(a, b, d) } : function(a, b, d) { var c = d;\n" +
                        "                        k(a, function(d, f) { c = b.call(void 0, c, d, f, a) }); return c },\n" +
                        "                    p = function(a) { for (var b = [], d = 0; d < a; d++) b[d] = \"\"; return b }; var q = function(a) { q[\" \"](a); return a };\n" +
                        "                q[\" \"] = function() {}; var r = function(a, b) { if (a)\n" +
                        "                            for (var d in a) Object.prototype.hasOwnProperty.call(a, d) && b.call(void 0, a[d], d, a) },\n" +
                        "                    t = /https?:\\\\/\\\\ / [ ^ \\\\/]+/, u = function(a) { return (a = t.exec(a)) && a[0] || \"\" };\n" +
                        "                        var v = /^https?:\\\\/\\\\ / (\\\\w | -) + \\\\.cdn\\\\.ampproject\\\\.(net | org)(\\\\ ? | \\\\/|$)/, w = function(a, b, d) { this.i = a;\n" +
                        "                                this.j = b;\n" +
                        "                                this.g = d }, x = function(a, b) { this.url = a;\n" +
                        "                                this.h = !!b;\n" +
                        "                                this.depth = null }, z = function(a) { a = a || y(); for (var b = new x(h.location.href, !1), d = null, c = a.length - 1, e = c; 0 <= e; --e) { var f = a[e];!d && v.test(f.url) && (d = f); if (f.url && !f.h) { b = f; break } } e = null;\n" +
                        "                                f = a.length && a[c].url;\n" +
                        "                                0 != b.depth && f && (e = a[c]); return new w(b, e, d) }, y = function() { var a = h,\n" +
                        "                                    b = [],\n" +
                        "                                    d = null;\n" +
                        "                                do { var c = a; try { var e; if (e = !!c && null != c.location.href) b: { try { q(c.foo);\n" +
                        "                                                e = !0; break b } catch (n) {} e = !1 }\n" +
                        "                                        var f = e } catch (n) { f = !1 } if (f) { var g = c.location.href;\n" +
                        "                                        d = c.document && c.document.referrer || null } else g = d, d = null;\n" +
                        "                                    b.push(new x(g || \"\")); try { a = c.parent } catch (n) { a = null } } while (a && c != a);\n" +
                        "                                a = 0; for (c = b.length - 1; a <= c; ++a) b[a].depth = c - a;\n" +
                        "                                c = h; if (c.location && c.location.ancestorOrigins && c.location.ancestorOrigins.length == b.length - 1)\n" +
                        "                                    for (a = 1; a < b.length; ++a) g = b[a], g.url || (g.url = c.location.ancestorOrigins[a - 1] || \"\", g.h = !0); return b };\n" +
                        "                            var B = function(a, b, d, c, e) { var f = [];\n" +
                        "                                r(a, function(a, n) {\n" +
                        "                                    (a = A(a, b, d, c, e)) && f.push(n + \"=\" + a) }); return f.join(b) }, A = function(a, b, d, c, e) { if (null == a) return \"\";\n" +
                        "                                b = b || \"&\";\n" +
                        "                                d = d || \",$\"; \"string\" == typeof d && (d = d.split(\"\")); if (a instanceof Array) { if (c = c || 0, c < d.length) { for (var f = [], g = 0; g < a.length; g++) f.push(A(a[g], b, d, c + 1, e)); return f.join(d[c]) } } else if (\"object\" == typeof a) return e = e || 0, 2 > e ? encodeURIComponent(B(a, b, d, c, e + 1)) : \"...\"; return encodeURIComponent(String(a)) };\n" +
                        "                            var C = function(a, b) { this.g = a;\n" +
                        "                                this.depth = b }, E = function() { var a = y(),\n" +
                        "                                    b = Math.max(a.length - 1, 0),\n" +
                        "                                    d = z(a);\n" +
                        "                                a = d.i; var c = d.j,\n" +
                        "                                    e = d.g,\n" +
                        "                                    f = [];\n" +
                        "                                d = function(a, b) { return null == a ? b : a };\n" +
                        "                                e && f.push(new C([e.url, e.h ? 2 : 0], d(e.depth, 1)));\n" +
                        "                                c && c != e && f.push(new C([c.url, 2], 0));\n" +
                        "                                a.url && a != e && f.push(new C([a.url, 0], d(a.depth, b))); var g = l(f, function(a, b) { return f.slice(0, f.length - b) });!a.url || (e || c) && a != e || (c = u(a.url)) && g.push([new C([c, 1], d(a.depth, b))]);\n" +
                        "                                g.push([]); return l(g, function(a) { return D(b, a) }) };\n" +
                        "\n" +
                        "                            function D(a, b) { var d = m(b, function(a, b) { return Math.max(a, b.depth) }, -1),\n" +
                        "                                    c = p(d + 2);\n" +
                        "                                c[0] = a;\n" +
                        "                                k(b, function(a) { return c[a.depth + 1] = a.g }); return c }\n" +
                        "                            var F = function() { var a = E(); return l(a, function(a) { return A(a) }) };\n" +
                        "                            var G = function(a) { try { var b = F();\n" +
                        "                                    b.pop(); for (var d = 2083 - a.length - 5, c = 0; c < b.length; c++) { var e = encodeURIComponent(b[c]); if (e.length <= d) return a + \"&rfl=\" + e } return 0 < b.length ? a + \"&rfl=\" + encodeURIComponent(b[0]) : a } catch (f) {} return a }, H = [\"rfl\"], I = h; H[0] in I || \"undefined\" == typeof I.execScript || I.execScript(\"var \" + H[0]);\n" +
                        "                            for (var J; H.length && (J = H.shift());) { var K; if (K = !H.length) K = void 0 !== G;\n" +
                        "                                K ? I[J] = G : I[J] && I[J] !== Object.prototype[J] ? I = I[J] : I = I[J] = {} };\n" +
                        "                        }).call(this);\n" +
                        "        </script>\n" +
                        "        <script>\n" +
                        "        var url = 'https://googleads.g.doubleclick.net/dbm/ad?dbm_c=AKAmf-AFZEPzNK-9fC-EHIsgEAF6lN5LYDfr5sT3Jglqtj-SJYrZ-raIzGc8U_SvRyOxG6eLzutO&dbm_d=AKAmf-B0sQhnNriwW9ZUnAalI5ali7j-TI1j0JywhxdZKFKKRmv9IajBToxBOKRTxNFvP3o4d4le6NT4R_b9QW2VNYj2Di_KdyeeQJA0Wu3rukYrZXHwQl5e3aOLgPWhMbpA7lFAsoB4LNWd2wsWvDEW2gUAAyy-L-5Z_K5vTsSZju9mevVJPicFHvchEYwi8iNj9yr20UC8IYbesnlYI0LiakkCW7SWWfkg5x8ge-QaaTxmpTqdN1E1yOmk-jdeKKApSX4ltM3Ovo6a_AH39s_xfSYWdpnCaDyXyW3vkE7cNqhSXqrEeLwLF3-hLFENHUXC_cshCPAK_nFVdmDue0JeWpml6MlWk2hWS6DwO7f5KYT5V5cxiRgE4PT4fBPKWzlZIH5VfzXuECaAPIBUgX6s5f7wHOB3xPvk4cj-_rDFPl0FE7oe7uEVCgg15cG4xGFk-wa4MiFRZcLLq6yMjYxF60HE25XgwxGjKn7x259bj4HTzhExGTovxGAEp-RsNxTSPMlCxCzf6ZDhfL9RL9E59auTD5QfxEwMqWX1mA7bUNAwauZ9HSxUdIpTSktsXHnHiEYqONIKre3vlp2H5gxED9twUxbRy441YH1AijR9Nb0mMXGmu3HCoNg_gOtt4C83_kUNzk1vObym4YQquApqr2UvG3hybhJOwk0CEZcn23GLBQbR-ZtfwLOZTcYoqWCbQmTYa3V_dEQyjscct3fjoAhqznldRJmZ6ahwhmLo1VbgQdqWqXqlvaBoAnXQpsn8iXtpxsaNvlWgpXlULKYBfGM7aF3-HgjClRlT_VavTkhsg7xcUad1pWHwUVfXL3M8EdhrcISQ-e4WHDFB2EtJB_cC4f-cmzXVgsh_v4WOKLx9TlgOYqWP3uCW5_t_ZB902rn4jmh5mxxbCVEu1M4b5qRYR6EjJVA_pZzAW6z1cMRK2cH6SAcnqPuW7bX6v7UMbE4uBmGs3-vWfqKoGzM5HWxhx2dRZwEs1CSMIt05A4U2lbCzfZ5PLy_Jgt2SpR9m5MtY6YrzaB8wmwkNDLbc5AfZpO28Fgg0E0s-zUrLyPF1CFXv8WIJ7Ob5M5SqnTOUxz4nnhOAeY5W-4RrmirlzJBJdjwaHrsNectdwXZF0x4AkOEhHs6BN2OYdOfxEAZfnOVyvPBM0o2jGF96ZjriLZRRtd9B2pHsOKHq-5k3Q2JKc8lu4kNJ0k7RZBI_e14sd8oiUht-hd6JnSVPB8sdJoYCHoL3hjGSwcSyxI3EKhOCIo71TEGvd-3DRv8xvB6on_3BNduSVVeT_wVMRu4ZtzpRI8mhaIlvA1f7M5bU2D0BN6jq9b6d0EUnGqMNR7A5A54_RBJ57vZ9jXR-wT2Xh3gcAEzqxpfvBRc6sUcT6yzDtuCPzJ6S4Hl6ziUv80fcxo42B0eB5UGcEoJ5YeOtZr93xuf-OSqjEg_zqzOHwOlJsXjHii8bm_IbxtXR6h7Gc-whq5HC3ppAgatJNQDLKOlTDa-_IVZQ6dqx9vdduNxGwcxfxjMXm5nsKWecMVlaweW6kIbEPQo5sZAoQQSUmEnmW_UUoCdbMNytaSC3T7M73tCPM_mV7Y3Y2joiTcUOQv83-txdo469vKoeOZVH9g8Jt-X-rH7IlKlnq1P_56rfhXSFbdyZByt6om52Q-8s8YvByMJdtQGHhGNTscIbPiLi7o65zVlQiC3CjJCF8W1hEY13fFPcShWEBzVGhl0t9YE6ccEzCrTsrlAoHkCBEgrlB4A9sVwfDGMMeP2YJJgKmYLFJFJmFdkacmlgGQh8PscKK3GS7601D0Xxq4dBsJrqnKYcFYOjDv5geutZ8hYhawmU_rF2ZzG0Ogm6SCtQBG9B-WM3UXAVwlWkG7pntRcVPXL5lT70TZlgloW8j4khKN8lpzHE8QF_SjxcSah89ZNpuu_p3AyjnUu3QEgtgjTId7EtEQnCK0fKHpssxaFfXSfddpSCAph2AHYE-xkngvwlw7MY-2eDsCvoDcWmZSYUL-c6DSKEVZN-JOsosvUur4tZOrY39xb7QtAcQVPZwrSB6FO4S0aW8LxTSNSX4AiaFfJ3e_HJ0EWqM7mMtmsfGTfZHJLJVd4cvR0Xwfs8tUm2Ni6WzU8hI8gZkuBPhF08NdvTbWgBodxVKB2lLwLsDd06PQ2SonBCodEy2cL5SH0wBaxwiU1n0A-6naBFuV8CWhh68IJebQuhsdRLZ4y4McSlYyUavdsUrVUy8-B_UgaYqXYTZMm3x9wJ3O13dBfeRoF35e9APMLwAH-qknMb2m7qFajbPjzLAvD_tCUCOGkYtDhc_D9sOw__k6iV7u9c2x_4BNhWgf0SoLHnXmstjmxWtR88GQmCwvOHoH0MwdYrTQUXVsEF203bQiyrN16UDDtN58MZU_e8kirW9xQqUXiDjBSABSX1oZcpfWWpNXWI9fpRd1NbmbS5zj4MU9iBaKc2OaVx2ODNJpuUfpy8WKHfklAXc8VACdl9cfIl0bSfVI7BbIxJ9uJ5y1bBuHEXyjOLSshpiSfKaKwKt34pONV2qokW7dY9UNzsdK2DQ5kekD2MsBEUQ_fobBurhaA1s-PuD-1UXoDqnQpyR4NdaHJ-0BA&pr=9:AAABYrg5j53kZHF_ZrSa9YjF88kRHP-9u-WtqQ&cid=CAASEuRoREpdskAIvrefeBlVxOGCiQ&xfc=http%3A%2F%2Fpublisher-d.example%2Fma%2F1.0%2Frc%3Fts%3D1fHJpZD1kZGZhYTc0OC00ZjJhLTQ1ODctOWMzOS1hMWJmMTNjYmI0OTR8cnQ9MTUyMzUwOTIwMnxhdWlkPTUzOTY5MTQ0MnxhdW09RE1JRC5NT0JJTEV8YXVwZj1kaXNwbGF5fHNpZD01MzkzMTkyMDB8cHViPTUzOTMxNTA4M3xwYz1VU0R8cmFpZD04NTQ1YTA2Ny04YmE4LTRhYmItYmVhNi0xMTViMGI0ODNmMmF8cnM9MXxhaWQ9NTM3MTcxNTc2fHQ9MTJ8YXM9MzIweDUwfGxpZD01MzcxMzM1Njh8b2lkPTUzNzA5NjA5OHxwPTIxMHxwcj0yMDB8cHJnPTIxMHxhdGI9MjM3fGFkdj01MzcwNzMyNDZ8YWM9VVNEfHBtPVBSSUNJTkcuQ1BNfG09MXxhaT0xNTJkMDdiMS1kYTQxLTRjNDAtYWQxOC1mZTc0YzI2OTUzNGF8bWM9VVNEfHBpPTIwMHxtdWk9NDcwMzk2ODEtMzQ1ZC05OGI2LWM1ZjgtZjJkZmFjYTAxMTUwfG1hPTdkZmU1YWVlLTNkZTQtNDQyZi1iZGE0LTE5ZDRjYzhmZmFkZHxtcnQ9MTUyMzUwOTIwMnxtcmM9U1JUX1dPTnxtd2E9NTM3MDczMjQ2fGNrPTF8bXdiaT0xNDMwMXxtd2I9MjM3fG1hcD0yMTB8ZWxnPTF8bW9jPVVTRHxtb3I9MTB8bXBmPTIwMHxtbWY9MjAwfG1wbmY9MjAwfG1tbmY9MjAwfHBjdj0yMDE2MTIyMHxtbz1PWHxlYz0xMDE4NDk0ODF8bXdzPWFiMTIyMTBjLTIwNWUtNGVjYy04NzE5LTNiMDkwNGZlNjQwY3xtcHU9MjAwfG1jcD0yMTB8YXF0PXJ0Ynxtd2M9NTM3MDk2MDk4fG13cD01MzcxMzM1Njh8bXdjcj01MzcxNzE1NzZ8bXdwYmk9OXxtd2JwdD0yfG13cHQ9b3BlbnJ0Yl9qc29ufGxpdD1YfHVyPUtZclBTUnpnVkx8bGQ9c2hvd3RpbWUuY29t%26r%3D';\n" +
                        "        document.write('<script src=\"' + (window.rfl ? window.rfl(url) : url) + '\"></s' + 'cript>');\n" +
                        "        </script>\n" +
                        "    </div>\n" +
                        "</div>";
                // Must run before the notify call, because it assigns mBannerAdView, which that
                // call hands to the listener.
                initBannerWidget(snippet);
                bannerAd.getAdUrl();
                // Passes the banner view built during this success, not one from an earlier load.
                KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, mBannerAdView);
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                // The request's own message is forwarded, but its error code is replaced with
                // 1025. Callers can therefore tell this failure from the no-network case only by
                // the code, 1025 versus 1005.
                KoalaNotification.notifyBannerAdFailed(requestBannerAdListener,
                        msg, 1025);
            }
        });
    }


    /**
     * Banner Ad initialization
     */
    private void initBannerWidget(String snippet) {

        // Screen density from the application context's resources. It scales the banner's fixed dp
        // size to pixels further down.
        float scale = mContext.getApplicationContext().getResources().getDisplayMetrics().density;

        // A new banner view on every call. The WebView may still sit inside the previous banner
        // until it is detached below.
        mBannerAdView = new KoalaBannerAdView(mContext);
        // This client is installed only on a WebView created during this call. A reused WebView
        // keeps the client from its first creation, which opens links with the same mContext.
        WebViewClient webViewClient = new WebViewClient() {
            @SuppressLint("JavascriptInterface")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts is handed to whatever app handles ACTION_VIEW
                // for that URL. The WebView itself never loads it. If no app can handle the URL,
                // nothing opens.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // FLAG_ACTIVITY_NEW_TASK is required because mContext need not be an Activity.
                    // Starting an activity from a non-Activity context without this flag throws.
                    mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException ignore) {
                }
                return true;
            }
        };

        // Any Throwable while creating or configuring the WebView is swallowed, for example when
        // no WebView implementation is available. If construction itself fails, mWebView stays
        // null and the next call tries again.
        try {
            // Only a missing WebView is built and loaded. An existing one keeps its settings and
            // page, so a second success shows the same content as the first.
            if (mWebView == null) {
                mWebView = new WebView(mContext);
                // The client is attached before any content loads, so every navigation the page
                // starts already goes through shouldOverrideUrlLoading.
                mWebView.setWebViewClient(webViewClient);

                //JavaScript enabled
                WebSettings webSettings = mWebView.getSettings();
                // With a wide viewport and overview mode, the page lays out at its own viewport
                // width and is then zoomed out to fit the WebView's width. This lets a fixed-width
                // creative fill the 50 dp tall banner.
                webSettings.setUseWideViewPort(true);
                webSettings.setSupportZoom(true);
                // The snippet's inline scripts run only with JavaScript on. Without it, only the
                // static markup would render.
                webSettings.setJavaScriptEnabled(true);
                // Minimum font sizes of 1 stop the WebView from enlarging small text inside the
                // short banner.
                webSettings.setMinimumFontSize(1);
                webSettings.setMinimumLogicalFontSize(1);
                webSettings.setLoadWithOverviewMode(true);

                //初始缩放比例100%
                mWebView.setInitialScale(100);

                // The charset in the MIME type and the encoding argument both say UTF-8. The
                // snippet is loaded as it is (not URL-decoded), without a base URL.
                mWebView.loadDataWithBaseURL(null, snippet, "text/html; charset=utf-8", "UTF-8", null);
            }
        } catch (Throwable ignore) {

        }

        //banner背景色设置为白色
        mBannerAdView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Centers the WebView in the banner. This matters only if the WebView ends up smaller than
        // the banner.
        mBannerAdView.setGravity(Gravity.CENTER);
        // Pixel size is dp times density, truncated by the int cast. At density 2.0 the banner is
        // 640x100 px. At 2.625 it is 840x131, because 50 × 2.625 = 131.25 becomes 131.
        LinearLayout.LayoutParams bannerParams
                = new LinearLayout.LayoutParams((int) (320 * scale), (int) (50 * scale));
        // Match-parent on both axes makes the WebView fill the banner's fixed box.
        LinearLayout.LayoutParams webParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // A black WebView background shows wherever the page does not paint, while the banner
        // around it stays white.
        mWebView.setBackgroundColor(Color.parseColor("#000000"));
        // Set before addView, so the banner measures the WebView with match-parent sizing from its
        // first layout.
        mWebView.setLayoutParams(webParams);
        // The WebView becomes a child of the banner created in this call, so it leaves the banner
        // of an earlier load first. The banner is then sized to the 320x50 dp box.
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        // Safe only after the removal above, because adding a view that still has a parent throws
        // IllegalStateException.
        mBannerAdView.addView(mWebView);
        // Applied last, in pixels computed from the density above, so the banner keeps the same
        // physical size on screens of different density.
        mBannerAdView.setLayoutParams(bannerParams);
    }
}
