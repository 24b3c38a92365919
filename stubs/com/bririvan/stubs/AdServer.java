package com.bririvan.stubs;

import com.bririvan.sdk.common.proto.Config;
import com.bririvan.sdk.common.proto.Configuration;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.DMDevice;
import com.bririvan.sdk.common.proto.Heartbeat;
import com.bririvan.sdk.common.proto.Incentive;
import com.bririvan.sdk.common.proto.Status;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.common.proto.UnionConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A stand-in for the ad SDK's servers (config, union config, heartbeat, incentive, the RTB ad
 * server and the trackers), for running and testing the app here.
 * <p>
 * An HTTP server on loopback that answers the SDK's protobuf POSTs by path (the SDK's URLs are
 * sent here when the system property dmsdk.server = {@link #baseUrl()}; scheme, host and port are
 * replaced, the path is kept): ".../sdkconfig", ".../unionconfig", ".../heartbeat",
 * ".../incentive" and ".../sdk" (ad request). Ads are built from the request: one per impression,
 * for its slot, inventory type and template, with a price, texts, a placeholder image in the size
 * the format asks (/img/WxH.png, a solid-colour PNG), for reward video a short valid MP4
 * (/video/WxH.mp4), the landing page (/landing), deeplink or download (/download/...) action, and
 * tracker URLs back to this server (/track/imp, click, win, loss/CODE, event, dp/TIME; the deeplink
 * tracker on {@link #DP_TRACK_BASE}). Every request to any path is recorded as a {@link Hit}, so
 * tests can see which reports arrived; paths it does not know (the union req/bid/lwin/rawreq
 * reports, trackers) are answered 200 with an empty body.
 * <p>
 * The slots it knows (given to {@link #addSlot}, or seen in ad requests) are named in the
 * configs: media options for each slot, and in the union config both channels (own channel with
 * the slot id itself, second network with {@link #kuaishouZoneId}).
 * <p>
 * Test hooks: {@link #noFillNext()}, {@link #setConfigError(int)}, {@link #setClickAction},
 * {@link #setServerReward(boolean)}, {@link #setBrokenImages(boolean)},
 * {@link #setVideoRanges(boolean)}.
 */
public class AdServer {

    /** What a tap on the ads it returns does. */
    public enum ClickAction { LANDING_PAGE, DEEPLINK, DOWNLOAD }

    /** One request that reached the server. */
    public static final class Hit {
        public final String path;
        /** Raw (still percent-encoded) query string, or "" when there is none. */
        public final String query;
        public final byte[] body;

        Hit(String path, String query, byte[] body) {
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }
    }

    public static final String CONFIG_VERSION = "standin-config-1";
    public static final String UNION_CONFIG_VERSION = "standin-union-1";
    public static final String DOWNLOAD_PACKAGE = "com.example.standin.app";
    /**
     * Host of the deeplink tracker URL: the SDK sends its background-time report only to URLs on
     * this host. It reaches this server through dmsdk.server.
     */
    public static final String DP_TRACK_BASE = "https://adx-track.example";

    private static final long[] TEMPLATES = {20005L, 40001L, 50001L, 60002L, 10002L, 70001L};
    private static final Pattern SIZE = Pattern.compile("/(?:img|video)/(\\d+)x(\\d+)\\.(?:png|mp4)");

    private HttpServer server;
    private String baseUrl;

    // All state below is guarded by this object's lock.
    private final List<Hit> hits = new ArrayList<>();
    private final Set<String> slots = new LinkedHashSet<>();
    private final Set<String> rewardSlots = new HashSet<>();
    private final Map<DMAdsApi.InventoryType, Long> prices = new EnumMap<>(DMAdsApi.InventoryType.class);
    private final Map<String, byte[]> media = new HashMap<>();
    private int noFillCount;
    private int configErrorStatus;
    private boolean serverReward;
    private boolean brokenImages;
    private boolean videoRanges = true;
    private ClickAction clickAction = ClickAction.LANDING_PAGE;

    public AdServer(String... slotIds) {
        prices.put(DMAdsApi.InventoryType.SPLASH, 800L);
        prices.put(DMAdsApi.InventoryType.NATIVE, 500L);
        prices.put(DMAdsApi.InventoryType.BANNER, 300L);
        prices.put(DMAdsApi.InventoryType.INTERSTITIAL, 600L);
        prices.put(DMAdsApi.InventoryType.INCENTIVE, 1200L);
        for (String slotId : slotIds) {
            slots.add(slotId);
        }
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "ad-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + port();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the system property dmsdk.server. */
    public String baseUrl() {
        return baseUrl;
    }

    // ---- test hooks ----

    /** Names this slot (ad zone id) in the configs, for both channels. */
    public synchronized void addSlot(String slotId) {
        slots.add(slotId);
    }

    /** The next ad request is answered with no ad (no fill); each call adds one. */
    public synchronized void noFillNext() {
        noFillCount++;
    }

    /** Both configs (sdkconfig, unionconfig) answer this HTTP status; 0 answers normally again. */
    public synchronized void setConfigError(int httpStatus) {
        configErrorStatus = httpStatus;
    }

    public synchronized void setClickAction(ClickAction action) {
        clickAction = action;
    }

    /**
     * Whether reward videos are confirmed by the server: the media options then name a non-client
     * award type, so the SDK sends an incentive request when a video is watched.
     */
    public synchronized void setServerReward(boolean byServer) {
        serverReward = byServer;
    }

    /** Whether the ads' images point at an image that is not there (the server answers 404). */
    public synchronized void setBrokenImages(boolean broken) {
        brokenImages = broken;
    }

    /** Whether videos are served in parts ("Accept-Ranges: bytes"), so that they can be streamed. */
    public synchronized void setVideoRanges(boolean ranges) {
        videoRanges = ranges;
    }

    /** The second network's own zone id for a slot: a number, as that network's SDK requires. */
    public static String kuaishouZoneId(String slotId) {
        return Long.toString(1_000_000L + (slotId.hashCode() & 0x7fffffffL) % 9_000_000L);
    }

    // ---- recorded hits ----

    /** The hits whose path contains pathPart, e.g. "/track/imp" or "/union/bid". */
    public synchronized List<Hit> hits(String pathPart) {
        List<Hit> found = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.contains(pathPart)) {
                found.add(hit);
            }
        }
        return found;
    }

    /** Waits up to timeoutMillis for a hit whose path contains pathPart; returns the first or null. */
    public synchronized Hit awaitHit(String pathPart, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            List<Hit> found = hits(pathPart);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                hits.add(new Hit(path, exchange.getRequestURI().getRawQuery(), body));
                notifyAll();
            }
            if (path.endsWith("/sdkconfig")) {
                answerConfig(exchange, body);
            } else if (path.endsWith("/unionconfig")) {
                answerUnionConfig(exchange, body);
            } else if (path.endsWith("/heartbeat")) {
                Heartbeat.HeartbeatRequest request = Heartbeat.HeartbeatRequest.parseFrom(body);
                send(exchange, 200, "application/x-protobuf", Heartbeat.HeartbeatResponse.newBuilder()
                        .setCode(Status.StatusCode.OK)
                        .setMsg("heartbeat " + request.getRequestId() + " received, adapters "
                                + request.getAdaptersList())
                        .build().toByteArray());
            } else if (path.endsWith("/incentive")) {
                answerIncentive(exchange, body);
            } else if (path.endsWith("/sdk")) {
                answerAds(exchange, body);
            } else if (path.startsWith("/img/")) {
                answerImage(exchange, path);
            } else if (path.startsWith("/video/")) {
                answerVideo(exchange, path);
            } else if (path.startsWith("/landing")) {
                String page = "<html><head><title>Landing page</title></head><body><h1>Landing page</h1><p>"
                        + exchange.getRequestURI().getRawQuery() + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/")) {
                send(exchange, 200, "application/vnd.android.package-archive", downloadFile());
            } else {
                // Trackers and reports: an empty answer, which also reads as an empty protobuf message.
                send(exchange, 200, "text/plain; charset=utf-8", new byte[0]);
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            send(exchange, 400, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            send(exchange, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(data.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- configs ----

    private void answerConfig(HttpExchange exchange, byte[] body) throws IOException {
        // Parsed only to refuse what is not a config request; the answer depends on the slots known.
        Configuration.ConfigurationRequest.parseFrom(body);
        Config.Configuration.Builder configuration = Config.Configuration.newBuilder().setVersion(CONFIG_VERSION);
        int errorStatus;
        synchronized (this) {
            errorStatus = configErrorStatus;
            for (String slot : slots) {
                for (long template : TEMPLATES) {
                    boolean reward = template == 10002L || template == 70001L;
                    configuration.addMediaOption(Config.MediaOption.newBuilder()
                            .setAdpId(slot)
                            .setTemplateId(template)
                            .setPlaySounds(false)
                            // Any value other than client (0) has the reward confirmed by the server.
                            .setAwardCbTypeValue(reward && serverReward ? 1 : 0)
                            .setRenderType(Config.MediaOption.RenderType.RENDER_TYPE_UNKNOWN)
                            .addTagId(1L));
                }
            }
        }
        if (errorStatus > 0) {
            send(exchange, errorStatus, "text/plain; charset=utf-8", "config error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/x-protobuf", Configuration.ConfigurationResponse.newBuilder()
                .setCode(Status.StatusCode.OK)
                .setConfiguration(configuration)
                .build().toByteArray());
    }

    private void answerUnionConfig(HttpExchange exchange, byte[] body) throws IOException {
        UnionConfiguration.UnionConfigurationRequest request = UnionConfiguration.UnionConfigurationRequest.parseFrom(body);
        String packageName = request.getApp().getPackageName();
        UnionConfig.UnionDspOption.Builder own = UnionConfig.UnionDspOption.newBuilder()
                .setUnionDspId(UnionConfig.UnionDspId.UNION_DOMOB_VALUE)
                .setUnionAppid(packageName);
        UnionConfig.UnionDspOption.Builder second = UnionConfig.UnionDspOption.newBuilder()
                .setUnionDspId(UnionConfig.UnionDspId.UNION_KUAISHOU_VALUE)
                .setUnionAppid(Integer.toString(appNumber(packageName)));
        int errorStatus;
        synchronized (this) {
            errorStatus = configErrorStatus;
            for (String slot : slots) {
                own.addUnionZoneOption(UnionConfig.UnionZoneOption.newBuilder()
                        .setAdZoneId(slot).setUnionAdZoneId(slot).setProfitMargin(0));
                second.addUnionZoneOption(UnionConfig.UnionZoneOption.newBuilder()
                        .setAdZoneId(slot).setUnionAdZoneId(kuaishouZoneId(slot)).setProfitMargin(0));
            }
        }
        if (errorStatus > 0) {
            send(exchange, errorStatus, "text/plain; charset=utf-8", "config error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        UnionConfig.UnionConfiguration configuration = UnionConfig.UnionConfiguration.newBuilder()
                .setExchangeId(1)
                .setApplicationId(appNumber(packageName))
                .addUnionDspOption(own)
                .addUnionDspOption(second)
                .setVersion(UNION_CONFIG_VERSION)
                .setCacheValidity(30 * 60 * 1000)
                .setSplashReqTimeout(3000)
                .setFeedReqTimeout(5000)
                .setBannerReqTimeout(5000)
                .setInteractionReqTimeout(5000)
                .setRewardVideoReqTimeout(8000)
                .build();
        send(exchange, 200, "application/x-protobuf", UnionConfiguration.UnionConfigurationResponse.newBuilder()
                .setCode(Status.StatusCode.OK)
                .setUnionConfiguration(configuration)
                .build().toByteArray());
    }

    /** A reward is confirmed for a zone this server has served a reward video to. */
    private void answerIncentive(HttpExchange exchange, byte[] body) throws IOException {
        Incentive.IncentiveRequest request = Incentive.IncentiveRequest.parseFrom(body);
        boolean served;
        synchronized (this) {
            served = rewardSlots.contains(request.getAdZoneId());
        }
        send(exchange, 200, "application/x-protobuf", Incentive.IncentiveResponse.newBuilder()
                .setCode(Status.StatusCode.OK)
                .setIsIncentive(served)
                .setMsg(served ? "" : "no reward video was served for zone " + request.getAdZoneId())
                .build().toByteArray());
    }

    private static int appNumber(String packageName) {
        return 10_000 + (packageName.hashCode() & 0x7fffffff) % 90_000;
    }

    // ---- ads ----

    private void answerAds(HttpExchange exchange, byte[] body) throws IOException {
        DMAdsApi.RTBAdsRequest request = DMAdsApi.RTBAdsRequest.parseFrom(body);
        DMAdsApi.RTBAdsResponse.Builder response = DMAdsApi.RTBAdsResponse.newBuilder().setStatus(0);
        boolean noFill;
        synchronized (this) {
            for (DMAdsApi.RTBAdsRequest.Impression imp : request.getImpList()) {
                slots.add(imp.getAdslotId());
            }
            noFill = noFillCount > 0;
            if (noFill) {
                noFillCount--;
            }
        }
        // No fill: status 0 and no ads.
        if (!noFill && request.getImpCount() > 0) {
            DMAdsApi.RTBAdsResponseInfo.Builder info = DMAdsApi.RTBAdsResponseInfo.newBuilder()
                    .setDspId(UnionConfig.UnionDspId.UNION_DOMOB_VALUE);
            for (DMAdsApi.RTBAdsRequest.Impression imp : request.getImpList()) {
                info.addSeat(DMAdsApi.RTBAdsResponseInfo.Seat.newBuilder().addAd(buildAd(request, imp)));
            }
            response.addInfo(info);
        }
        send(exchange, 200, "application/x-protobuf", response.build().toByteArray());
    }

    private DMAdsApi.RTBAdsResponseInfo.Seat.Ad buildAd(DMAdsApi.RTBAdsRequest request,
                                                       DMAdsApi.RTBAdsRequest.Impression imp) throws IOException {
        long template = imp.getTemplateIdCount() > 0 ? imp.getTemplateId(0) : 20005L;
        DMAdsApi.InventoryType type = imp.getInventoryTypeCount() > 0 ? imp.getInventoryType(0) : typeOf(template);
        DMDevice.Device device = request.getDevice();
        String slot = imp.getAdslotId();
        String mid = slot + "-" + Integer.toUnsignedString(request.getReqId()) + "-" + imp.getId();
        long price;
        ClickAction action;
        boolean broken;
        synchronized (this) {
            broken = brokenImages;
            // Every ad is priced by CPM, the only bid mode there is.
            price = prices.getOrDefault(type, 500L);
            action = clickAction;
            if (type == DMAdsApi.InventoryType.INCENTIVE) {
                rewardSlots.add(slot);
            }
        }
        int[] size = imageSize(type, template, device);
        String image = baseUrl + "/img/" + (broken ? "0x0" : size[0] + "x" + size[1]) + ".png";
        String appName = request.getApp().getAppName();
        String words = action == ClickAction.DOWNLOAD ? "下载应用" : action == ClickAction.DEEPLINK ? "打开应用" : "查看详情";

        DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material.Builder material = DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material.newBuilder()
                .setTitle(name(type) + " ad for " + (appName.isEmpty() ? request.getApp().getPackageName() : appName))
                .setDescription("Placeholder " + name(type) + " ad, " + size[0] + "x" + size[1]
                        + " for " + device.getBrand() + " " + device.getModel())
                .setAdWords(words)
                .addImgUrls(image)
                .setIconUrl(baseUrl + "/img/128x128.png");
        DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Builder ad = DMAdsApi.RTBAdsResponseInfo.Seat.Ad.newBuilder()
                .setMaterialId(mid)
                .setBidPrice(price)
                .setAdSource("AdServer")
                .setCreativeType(DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType.Image)
                .setLandingUrl(baseUrl + "/landing?mid=" + mid)
                .addImpressionTrackingUrl(baseUrl + "/track/imp?mid=" + mid + "&price={PRICE}")
                .addClickTrackingUrl(baseUrl + "/track/click?mid=" + mid
                        + "&dx={DOWN_X}&dy={DOWN_Y}&ux={UP_X}&uy={UP_Y}&w={WIDTH}&h={HEIGHT}"
                        + "&rdx={R_DOWN_X}&rdy={R_DOWN_Y}&rux={R_UP_X}&ruy={R_UP_Y}&sld={SLD}")
                .addWinNoticeUrl(baseUrl + "/track/win?mid=" + mid + "&price={PRICE}")
                // A macro the SDK may leave unreplaced goes in the path, where the HTTP client
                // escapes its braces; in a query they would reach this server unescaped, and it
                // refuses such a request line.
                .setLnurl(baseUrl + "/track/loss/{ERROR_CODE}?mid=" + mid + "&price={PRICE}")
                .addEventTrack(eventTrack(4, mid))
                .addEventTrack(eventTrack(5, mid))
                .addEventTrack(eventTrack(6, mid))
                .addEventTrack(DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack.newBuilder().setType(100)
                        .addUrl(baseUrl + "/track/event?type=100&mid=" + mid + "&op=__OPERATE_TYPE__"));
        if (type == DMAdsApi.InventoryType.INCENTIVE) {
            int[] videoSize = template == 70001L ? new int[]{256, 144} : new int[]{144, 256};
            ad.setCreativeType(DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType.Video);
            material.setVideoUrl(baseUrl + "/video/" + videoSize[0] + "x" + videoSize[1] + ".mp4")
                    .setVideoCover(image);
        }
        if (action == ClickAction.DEEPLINK && request.getIsDeeplink()) {
            // One URL for both deeplink reports: the click report leaves the time macro as it is,
            // the report of the moment the app went to the background fills it in.
            ad.setDeeplinkUrl("standin://ad/open?mid=" + mid)
                    .addDpTrackingUrl(DP_TRACK_BASE + "/track/dp/{__OPEN_APP_TS__}?mid=" + mid
                            + "&result={DP_RESULT}&reason={DP_REASON}");
        } else if (action == ClickAction.DOWNLOAD) {
            ad.setDownloadUrl(baseUrl + "/download/" + DOWNLOAD_PACKAGE + ".apk")
                    .setAppName("Stand-in App")
                    .setPackageName(DOWNLOAD_PACKAGE)
                    .setAppVersion("1.0.0")
                    .setDeveloper("Stand-in Developer")
                    .setAppSize(downloadFile().length)
                    .setAppPrivacy(baseUrl + "/landing?page=privacy")
                    .setAppPermission(baseUrl + "/landing?page=permission")
                    .setIntroduction("A placeholder app offered by the stand-in ad server.");
        }
        return ad.setMaterial(material).build();
    }

    private DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack eventTrack(int type, String mid) {
        return DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack.newBuilder()
                .setType(type)
                .addUrl(baseUrl + "/track/event?type=" + type + "&mid=" + mid)
                .build();
    }

    private static DMAdsApi.InventoryType typeOf(long template) {
        if (template == 60002L) {
            return DMAdsApi.InventoryType.SPLASH;
        } else if (template == 40001L) {
            return DMAdsApi.InventoryType.BANNER;
        } else if (template == 50001L) {
            return DMAdsApi.InventoryType.INTERSTITIAL;
        } else if (template == 10002L || template == 70001L) {
            return DMAdsApi.InventoryType.INCENTIVE;
        }
        return DMAdsApi.InventoryType.NATIVE;
    }

    private static String name(DMAdsApi.InventoryType type) {
        switch (type) {
            case SPLASH:
                return "Splash";
            case BANNER:
                return "Banner";
            case INTERSTITIAL:
                return "Interstitial";
            case INCENTIVE:
                return "Reward video";
            default:
                return "Feed";
        }
    }

    /** The image size a format asks for; a splash fills the device's screen. */
    private static int[] imageSize(DMAdsApi.InventoryType type, long template, DMDevice.Device device) {
        switch (type) {
            case SPLASH:
                return device.getWidth() > 0 && device.getHeight() > 0
                        && device.getWidth() <= 4096 && device.getHeight() <= 4096
                        ? new int[]{device.getWidth(), device.getHeight()}
                        : new int[]{1080, 1920};
            case BANNER:
                return new int[]{640, 100};
            case INTERSTITIAL:
                return new int[]{600, 900};
            case INCENTIVE:
                return template == 70001L ? new int[]{1280, 720} : new int[]{720, 1280};
            default:
                return new int[]{1280, 720};
        }
    }

    // ---- media ----

    private void answerImage(HttpExchange exchange, String path) throws IOException {
        Matcher matcher = SIZE.matcher(path);
        int width = matcher.matches() ? Integer.parseInt(matcher.group(1)) : 0;
        int height = matcher.matches() ? Integer.parseInt(matcher.group(2)) : 0;
        if (width < 1 || height < 1 || width > 4096 || height > 4096) {
            send(exchange, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] png;
        synchronized (this) {
            png = media.get(path);
        }
        if (png == null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(Color.HSBtoRGB((width * 31 + height) % 360 / 360f, 0.45f, 0.85f)));
            graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            synchronized (this) {
                media.put(path, png);
            }
        }
        send(exchange, 200, "image/png", png);
    }

    /** Serves the video whole or, for a "Range: bytes=a-b" request, in part. */
    private void answerVideo(HttpExchange exchange, String path) throws IOException {
        Matcher matcher = SIZE.matcher(path);
        int width = matcher.matches() ? Integer.parseInt(matcher.group(1)) : 0;
        int height = matcher.matches() ? Integer.parseInt(matcher.group(2)) : 0;
        if (width < 16 || height < 16 || width > 320 || height > 320 || width % 16 != 0 || height % 16 != 0) {
            send(exchange, 404, "text/plain; charset=utf-8", "no such video".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] video;
        boolean ranges;
        synchronized (this) {
            ranges = videoRanges;
            video = media.get(path);
            if (video == null) {
                // Two seconds at 10 frames a second.
                video = TinyMp4.make(width, height, 20, 10, 0x3949AB);
                media.put(path, video);
            }
        }
        if (!ranges) {
            send(exchange, 200, "video/mp4", video);
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher bytes = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (bytes != null && bytes.matches() && !(bytes.group(1).isEmpty() && bytes.group(2).isEmpty())) {
            int start;
            int end;
            if (bytes.group(1).isEmpty()) {
                start = Math.max(0, video.length - Integer.parseInt(bytes.group(2)));
                end = video.length - 1;
            } else {
                start = Integer.parseInt(bytes.group(1));
                end = bytes.group(2).isEmpty() ? video.length - 1 : Math.min(Integer.parseInt(bytes.group(2)), video.length - 1);
            }
            if (start >= video.length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + video.length);
                send(exchange, 416, "video/mp4", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + video.length);
            byte[] part = new byte[end - start + 1];
            System.arraycopy(video, start, part, 0, part.length);
            send(exchange, 206, "video/mp4", part);
            return;
        }
        send(exchange, 200, "video/mp4", video);
    }

    /** The file behind a download action: a zip with a note in it, not an installable app. */
    private synchronized byte[] downloadFile() throws IOException {
        byte[] file = media.get("/download");
        if (file == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Placeholder download of " + DOWNLOAD_PACKAGE + " from the ad server stand-in.\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            file = out.toByteArray();
            media.put("/download", file);
        }
        return file;
    }
}
