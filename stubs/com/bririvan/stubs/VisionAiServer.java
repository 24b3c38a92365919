/*
 * Runs the VisionAI service in memory: a gRPC server on a loopback port, plus an HTTP server that
 * serves uploaded bytes under /files/. login issues random access and refresh tokens tied to a
 * user id. The account and chat calls find the user through userOf, which rejects an unknown or
 * expired access token, or a header user id that differs from the token's, and those calls answer
 * TOKEN_EXPIRED. A chat send stores the user's message under this object's lock, builds the
 * markdown reply outside the lock, then stores the reply through addReply, which looks the chat up
 * again. start must run before port, address or any upload, since these read the servers' ports.
 */
package com.bririvan.stubs;

import com.bririvan.visionai.proto.VAAmount;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.proto.VAConfig;
import com.bririvan.visionai.proto.VAMedia;
import com.bririvan.visionai.proto.VAUserInfo;
import com.bririvan.visionai.proto.VisionAiServiceGrpc;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A stand-in for the VisionAI AI-chat server, for running and testing the app here.
 * <p>
 * A gRPC server on loopback with all calls of VisionAiService, and a plain HTTP server on
 * loopback that serves the uploaded files. Everything is kept in memory: verify codes, users,
 * tokens (with expiries), amounts, chats and their messages, uploads. A chat reply is computed
 * from the message: its words for text, the photo's size for an image, the voice's length for a
 * voice message. Point the app at it with the system property visionai.server = {@link #address()}.
 */
public class VisionAiServer implements VisionAiServiceGrpc.AsyncService {

    /** Pause between the parts of a streamed reply. */
    public static final long STREAM_PAUSE_MILLIS = 30;

    /** Access tokens last 2 hours, refresh tokens 30 days. */
    private static final long ACCESS_TOKEN_MILLIS = 2 * 3600_000L;
    private static final long REFRESH_TOKEN_MILLIS = 30 * 24 * 3600_000L;

    private Server grpcServer;
    private HttpServer httpServer;

    // All state below is guarded by this object's lock.
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();

    private static class User {
        final String id;
        final VACommon.UserType type;
        final String phone;
        long amount;
        LocalDate signInDay;
        // chat id -> chat, oldest first
        final Map<String, ChatData> chats = new LinkedHashMap<>();

        User(String id, VACommon.UserType type, String phone) {
            this.id = id;
            this.type = type;
            this.phone = phone;
        }
    }

    private static class Token {
        final String userId;
        final long expire;

        Token(String userId, long expire) {
            this.userId = userId;
            this.expire = expire;
        }
    }

    private static class ChatData {
        VAChat.Chat chat;
        // oldest first
        final List<VAChat.Message> messages = new ArrayList<>();
    }

    private static class StoredFile {
        final byte[] data;
        final String contentType;
        final int width;
        final int height;

        StoredFile(byte[] data, String contentType, int width, int height) {
            this.data = data;
            this.contentType = contentType;
            this.width = width;
            this.height = height;
        }
    }

    /** Starts both servers on free loopback ports and returns the gRPC port. */
    public int start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        httpServer.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            StoredFile file;
            synchronized (this) {
                file = files.get(name);
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", file.contentType);
                exchange.sendResponseHeaders(200, file.data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file.data);
                }
            }
            exchange.close();
        });
        httpServer.start();
        grpcServer = NettyServerBuilder.forAddress(new InetSocketAddress(loopback, 0))
                .addService(VisionAiServiceGrpc.bindService(this))
                .maxInboundMessageSize(64 * 1024 * 1024)
                .build()
                .start();
        return grpcServer.getPort();
    }

    public int port() {
        return grpcServer.getPort();
    }

    /** "host:port" of the gRPC server, the value for the system property visionai.server. */
    public String address() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + port();
    }

    /** The last verify code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Moves the creation time of the chat with this id back by the given seconds (for tests). */
    public synchronized void backdate(String chatId, long seconds) {
        for (User user : users.values()) {
            ChatData data = user.chats.get(chatId);
            if (data != null) {
                data.chat = data.chat.toBuilder().setCreateTime(data.chat.getCreateTime() - seconds).build();
            }
        }
    }

    // ---- configuration ----

    @Override
    public void getAppConfiguration(VAConfig.ConfigurationRequest request,
                                    StreamObserver<VAConfig.ConfigurationResponse> observer) {
        VAConfig.Configuration configuration = VAConfig.Configuration.newBuilder()
                .setVersion("1.0")
                .setDebugEnabled(false)
                .setImageChatEnabled(true)
                .setVoiceChatEnabled(true)
                .setTextChatEnabled(true)
                .setChatWithNotLogin(true)
                .setSigninEnabled(true)
                .setRewardAdEnabled(true)
                .build();
        reply(observer, VAConfig.ConfigurationResponse.newBuilder()
                .setResponseHeader(ok()).setConfiguration(configuration).build());
    }

    // ---- verify code, login, tokens ----

    @Override
    public void sendVerifyCode(VAUserInfo.VerifyRequest request, StreamObserver<VAUserInfo.VerifyResponse> observer) {
        VAUserInfo.VerifyResponse.Builder response = VAUserInfo.VerifyResponse.newBuilder();
        String phone = request.getPhoneNumber();
        if (phone.isEmpty()) {
            response.setResponseHeader(failed("phone number is empty"));
        } else {
            String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
            synchronized (this) {
                codes.put(phone, code);
            }
            response.setResponseHeader(ok());
        }
        reply(observer, response.build());
    }

    /**
     * With a phone number: accepts only the last code sent to it, and signs in the registered
     * user of that phone. Without one: a registered user's valid access token logs that user in
     * again; otherwise it is a guest login (the guest of a valid access token, or a new guest).
     */
    @Override
    public void login(VAUserInfo.LoginRequest request, StreamObserver<VAUserInfo.LoginResponse> observer) {
        VAUserInfo.LoginResponse.Builder response = VAUserInfo.LoginResponse.newBuilder();
        VACommon.RequestHeader header = request.getRequestHeader();
        String phone = request.getPhoneNumber();
        synchronized (this) {
            User user;
            if (!phone.isEmpty()) {
                String code = codes.get(phone);
                if (code == null || !code.equals(request.getVerifyCode())) {
                    reply(observer, response.setResponseHeader(failed("wrong verify code")).build());
                    return;
                }
                user = usersByPhone.get(phone);
                if (user == null) {
                    user = newUser(VACommon.UserType.USER_TYPE_REGISTER, phone);
                    usersByPhone.put(phone, user);
                }
            } else {
                User current = userOf(header);
                if (header.getUserType() == VACommon.UserType.USER_TYPE_REGISTER) {
                    if (current == null || current.type != VACommon.UserType.USER_TYPE_REGISTER) {
                        reply(observer, response.setResponseHeader(tokenExpired()).build());
                        return;
                    }
                    user = current;
                } else if (current != null && current.type == VACommon.UserType.USER_TYPE_TEMP) {
                    user = current;
                } else {
                    user = newUser(VACommon.UserType.USER_TYPE_TEMP, "");
                }
            }
            long now = System.currentTimeMillis();
            String access = newToken(accessTokens, user, now + ACCESS_TOKEN_MILLIS);
            String refresh = newToken(refreshTokens, user, now + REFRESH_TOKEN_MILLIS);
            response.setResponseHeader(ok())
                    .setUserId(user.id)
                    .setUserType(user.type)
                    .setPhoneNumber(user.phone)
                    .setAccessToken(access)
                    .setAccessTokenExpire(now + ACCESS_TOKEN_MILLIS)
                    .setRefreshToken(refresh)
                    .setRefreshTokenExpire(now + REFRESH_TOKEN_MILLIS);
        }
        reply(observer, response.build());
    }

    @Override
    public void refreshToken(VAUserInfo.RefreshTokenRequest request,
                             StreamObserver<VAUserInfo.RefreshTokenResponse> observer) {
        VAUserInfo.RefreshTokenResponse.Builder response = VAUserInfo.RefreshTokenResponse.newBuilder();
        synchronized (this) {
            long now = System.currentTimeMillis();
            Token old = refreshTokens.remove(request.getRefreshToken());
            User user = old == null || old.expire <= now ? null : users.get(old.userId);
            if (user == null) {
                response.setResponseHeader(failed("refresh token is unknown or expired"));
            } else {
                String access = newToken(accessTokens, user, now + ACCESS_TOKEN_MILLIS);
                String refresh = newToken(refreshTokens, user, now + REFRESH_TOKEN_MILLIS);
                response.setResponseHeader(ok())
                        .setAccessToken(access)
                        .setAccessTokenExpire(now + ACCESS_TOKEN_MILLIS)
                        .setRefreshToken(refresh)
                        .setRefreshTokenExpire(now + REFRESH_TOKEN_MILLIS);
            }
        }
        reply(observer, response.build());
    }

    /** Ends every token of the user. */
    @Override
    public void logout(VAUserInfo.LogoutRequest request, StreamObserver<VAUserInfo.LogoutResponse> observer) {
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(), user -> {
            accessTokens.values().removeIf(token -> token.userId.equals(user.id));
            refreshTokens.values().removeIf(token -> token.userId.equals(user.id));
            return ok();
        });
        reply(observer, VAUserInfo.LogoutResponse.newBuilder().setResponseHeader(header).build());
    }

    @Override
    public void getUserInfo(VAUserInfo.UserInfoRequest request, StreamObserver<VAUserInfo.UserInfoResponse> observer) {
        VAUserInfo.UserInfoResponse.Builder response = VAUserInfo.UserInfoResponse.newBuilder();
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(), user -> {
            response.setUserId(user.id).setUserType(user.type).setPhoneNumber(user.phone);
            return ok();
        });
        reply(observer, response.setResponseHeader(header).build());
    }

    // ---- amount, sign-in, ad award ----

    @Override
    public void getAmountInfo(VAAmount.AmountRequest request, StreamObserver<VAAmount.AmountResponse> observer) {
        VAAmount.AmountResponse.Builder response = VAAmount.AmountResponse.newBuilder();
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(), user -> {
            response.setAmount(user.amount);
            return ok();
        });
        reply(observer, response.setResponseHeader(header).build());
    }

    /** Adds 10 once a day. */
    @Override
    public void signIn(VAAmount.SignInRequest request, StreamObserver<VAAmount.SignInResponse> observer) {
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(), user -> {
            LocalDate today = LocalDate.now();
            if (today.equals(user.signInDay)) {
                return failed("already signed in today");
            }
            user.signInDay = today;
            user.amount += 10;
            return ok();
        });
        reply(observer, VAAmount.SignInResponse.newBuilder().setResponseHeader(header).build());
    }

    /** Adds 5 for each reward ad watched. */
    @Override
    public void adAward(VAAmount.AdAwardRequest request, StreamObserver<VAAmount.AdAwardResponse> observer) {
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(), user -> {
            user.amount += 5;
            return ok();
        });
        reply(observer, VAAmount.AdAwardResponse.newBuilder().setResponseHeader(header).build());
    }

    // ---- chats ----

    /** The user's chats, newest first. */
    @Override
    public void getChatList(VAChat.ChatListRequest request, StreamObserver<VAChat.ChatListResponse> observer) {
        VAChat.ChatListResponse.Builder response = VAChat.ChatListResponse.newBuilder();
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(), user -> {
            List<VAChat.Chat> chats = new ArrayList<>();
            for (ChatData data : user.chats.values()) {
                chats.add(data.chat);
            }
            Collections.reverse(chats);
            response.addAllChats(chats);
            return ok();
        });
        reply(observer, response.setResponseHeader(header).build());
    }

    /**
     * One page of a chat's messages. offset is the page number from 1 and count the page size;
     * page 1 holds the newest messages, and each page lists newest first (the app reverses a page
     * before showing it, so the chat reads newest-last). An unknown chat has no messages.
     */
    @Override
    public void getChatMessage(VAChat.ChatMessageListRequest request,
                               StreamObserver<VAChat.ChatMessageListResponse> observer) {
        VAChat.ChatMessageListResponse.Builder response = VAChat.ChatMessageListResponse.newBuilder();
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(), user -> {
            ChatData data = user.chats.get(request.getChatId());
            if (data != null && request.getCount() > 0) {
                List<VAChat.Message> newestFirst = new ArrayList<>(data.messages);
                Collections.reverse(newestFirst);
                long from = (long) (Math.max(request.getOffset(), 1) - 1) * request.getCount();
                long to = Math.min(from + request.getCount(), newestFirst.size());
                for (long i = from; i < to; i++) {
                    response.addMessages(newestFirst.get((int) i));
                }
            }
            return ok();
        });
        reply(observer, response.setResponseHeader(header).build());
    }

    /** Stores the bytes and answers a URL on this stand-in's HTTP server. */
    @Override
    public void uploadImage(VAMedia.UploadRequest request, StreamObserver<VAMedia.UploadResponse> observer) {
        VAMedia.UploadResponse.Builder response = VAMedia.UploadResponse.newBuilder();
        byte[] data = request.getData().toByteArray();
        synchronized (this) {
            if (userOf(request.getRequestHeader()) == null) {
                reply(observer, response.setResponseHeader(tokenExpired()).build());
                return;
            }
        }
        if (data.length == 0) {
            reply(observer, response.setResponseHeader(failed("the file is empty")).build());
            return;
        }
        boolean image = request.getFileType() == VAMedia.FileType.FT_IMAGE;
        String fileName = request.getFileName();
        int dot = fileName.lastIndexOf('.');
        String extension = dot >= 0 ? fileName.substring(dot) : (image ? ".jpg" : ".m4a");
        String name = UUID.randomUUID().toString().replace("-", "") + extension;
        String contentType = URLConnection.guessContentTypeFromName(name);
        if (contentType == null) {
            contentType = image ? "image/jpeg" : "application/octet-stream";
        }
        int width = 0;
        int height = 0;
        if (image) {
            try {
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(data));
                if (picture != null) {
                    width = picture.getWidth();
                    height = picture.getHeight();
                }
            } catch (IOException ignored) {
                // not a picture ImageIO reads: its size stays 0x0
            }
        }
        synchronized (this) {
            files.put(name, new StoredFile(data, contentType, width, height));
        }
        String url = fileUrl(name);
        reply(observer, response.setResponseHeader(ok())
                .setFileUrl(url)
                .setLowQualityUrl(url)
                .setFileMd5(md5(data))
                .setImageWidth(width)
                .setImageHeight(height)
                .build());
    }

    /** The same reply as the stream, in one answer. */
    @Override
    public void sendChatMessage(VAChat.ChatMessageSendRequest request, StreamObserver<VAChat.ChatMessageResponse> observer) {
        VAChat.ChatMessageResponse.Builder response = VAChat.ChatMessageResponse.newBuilder();
        VAChat.Message message;
        synchronized (this) {
            User user = userOf(request.getRequestHeader());
            if (user == null) {
                reply(observer, response.setResponseHeader(tokenExpired()).build());
                return;
            }
            message = addUserMessage(user, request.getMessage());
        }
        String text = replyTo(message);
        VAChat.Message answer = addReply(request.getRequestHeader(), message.getChatId(), newId("rm-"), text);
        reply(observer, response.setResponseHeader(ok()).setReply(answer).build());
    }

    /**
     * The reply in parts (a word with the space after it each), then a last part with is_end.
     * All parts carry the user's message id as req_message_id. A cancelled call stops the stream;
     * the part already sent is kept as the reply.
     */
    @Override
    public void sendChatMessageStream(VAChat.ChatMessageSendRequest request,
                                      StreamObserver<VAChat.ChatMessageStreamResponse> observer) {
        VAChat.Message message;
        synchronized (this) {
            User user = userOf(request.getRequestHeader());
            if (user == null) {
                reply(observer, VAChat.ChatMessageStreamResponse.newBuilder()
                        .setResponseHeader(tokenExpired())
                        .setReqMessageId(request.getMessage().getMessageId())
                        .setIsEnd(true)
                        .build());
                return;
            }
            message = addUserMessage(user, request.getMessage());
        }
        ServerCallStreamObserver<VAChat.ChatMessageStreamResponse> call =
                (ServerCallStreamObserver<VAChat.ChatMessageStreamResponse>) observer;
        String replyId = newId("rm-");
        StringBuilder sent = new StringBuilder();
        for (String part : replyTo(message).split("(?<=\\s)(?=\\S)")) {
            if (call.isCancelled()) {
                break;
            }
            call.onNext(VAChat.ChatMessageStreamResponse.newBuilder()
                    .setResponseHeader(ok())
                    .setReqMessageId(message.getMessageId())
                    .setReplyMessageId(replyId)
                    .setMessageToken(part)
                    .build());
            sent.append(part);
            try {
                Thread.sleep(STREAM_PAUSE_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        addReply(request.getRequestHeader(), message.getChatId(), replyId, sent.toString().trim());
        if (!call.isCancelled()) {
            call.onNext(VAChat.ChatMessageStreamResponse.newBuilder()
                    .setResponseHeader(ok())
                    .setReqMessageId(message.getMessageId())
                    .setReplyMessageId(replyId)
                    .setIsEnd(true)
                    .build());
            call.onCompleted();
        }
    }

    /** Deletes one chat. */
    @Override
    public void chatArchive(VAChat.ChatArchiveRequest request, StreamObserver<VAChat.ChatArchiveResponse> observer) {
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(),
                user -> user.chats.remove(request.getChatId()) == null ? failed("no such chat") : ok());
        reply(observer, VAChat.ChatArchiveResponse.newBuilder().setResponseHeader(header).build());
    }

    /** Deletes all chats of the user. */
    @Override
    public void clearChatHistory(VAChat.ClearChatHistoryRequest request,
                                 StreamObserver<VAChat.ClearChatHistoryResponse> observer) {
        VACommon.ResponseHeader header = asUser(request.getRequestHeader(), user -> {
            user.chats.clear();
            return ok();
        });
        reply(observer, VAChat.ClearChatHistoryResponse.newBuilder().setResponseHeader(header).build());
    }

    // ---- the reply ----

    /** Markdown computed from the message: its words, the photo's size, the voice's length. */
    private String replyTo(VAChat.Message message) {
        StringBuilder text = new StringBuilder();
        if (!message.getUrl().isEmpty()) {
            int[] size = photoSize(message.getUrl());
            text.append("The photo is **").append(size[0]).append(" x ").append(size[1]).append("** pixels");
            if (size[2] > 0) {
                text.append(", ").append(size[2]).append(" bytes");
            }
            text.append(".\n\n");
        }
        if (message.hasVoiceInfo()) {
            text.append("The voice message is **").append(message.getVoiceInfo().getDuration())
                    .append("** seconds long.\n\n");
        }
        String content = message.getContent().trim();
        if (!content.isEmpty()) {
            String[] words = content.split("\\s+");
            text.append("Your message has **").append(words.length).append("** ")
                    .append(words.length == 1 ? "word" : "words").append(" and ")
                    .append(content.codePointCount(0, content.length())).append(" characters:\n\n");
            for (int i = 0; i < words.length; i++) {
                text.append(i + 1).append(". ").append(words[i]).append('\n');
            }
        }
        if (text.length() == 0) {
            text.append("The message is empty.");
        }
        return text.toString().trim();
    }

    /** Width, height and byte count of an uploaded photo; a URL not from here gives its ?size=. */
    private int[] photoSize(String url) {
        String path = url.replaceFirst("\\?.*$", "");
        String prefix = fileUrl("");
        synchronized (this) {
            StoredFile file = path.startsWith(prefix) ? files.get(path.substring(prefix.length())) : null;
            if (file != null) {
                return new int[]{file.width, file.height, file.data.length};
            }
        }
        Matcher matcher = Pattern.compile("\\?size=(\\d+)x(\\d+)").matcher(url);
        if (matcher.find()) {
            return new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), 0};
        }
        return new int[]{0, 0, 0};
    }

    // ---- helpers ----

    /** The user of the header's access token, while that token is valid; else null. */
    private User userOf(VACommon.RequestHeader header) {
        Token token = accessTokens.get(header.getAccessToken());
        if (token == null || token.expire <= System.currentTimeMillis()) {
            return null;
        }
        if (!header.getUserId().isEmpty() && !header.getUserId().equals(token.userId)) {
            return null;
        }
        return users.get(token.userId);
    }

    /**
     * The action's header, run under the lock with the user of the header's access token; an
     * unknown or expired token gives TOKEN_EXPIRED and the action does not run.
     */
    private synchronized VACommon.ResponseHeader asUser(VACommon.RequestHeader header,
                                                        Function<User, VACommon.ResponseHeader> action) {
        User user = userOf(header);
        return user == null ? tokenExpired() : action.apply(user);
    }

    private User newUser(VACommon.UserType type, String phone) {
        User user = new User(newId("u-"), type, phone);
        users.put(user.id, user);
        return user;
    }

    private String newToken(Map<String, Token> tokens, User user, long expire) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Token(user.id, expire));
        return token;
    }

    /** Stores the user's message (a new chat starts with it) and returns it as stored. */
    private VAChat.Message addUserMessage(User user, VAChat.Message sent) {
        VAChat.Message.Builder message = sent.toBuilder().setSender(VAChat.MessageSender.USER);
        if (message.getChatId().isEmpty()) {
            message.setChatId(newId("chat-"));
        }
        if (message.getMessageId().isEmpty()) {
            message.setMessageId(newId("om-"));
        }
        ChatData data = user.chats.get(message.getChatId());
        if (data == null) {
            data = new ChatData();
            String title = message.getContent().trim();
            if (title.isEmpty()) {
                title = !message.getUrl().isEmpty() ? "Photo" : message.hasVoiceInfo() ? "Voice message" : "Chat";
            } else if (title.length() > 30) {
                title = title.substring(0, 30);
            }
            data.chat = VAChat.Chat.newBuilder()
                    .setChatId(message.getChatId())
                    .setTitle(title)
                    .setCreateTime(System.currentTimeMillis() / 1000)
                    .build();
            user.chats.put(message.getChatId(), data);
        }
        data.messages.add(message.build());
        return message.build();
    }

    /** Stores the AI's reply in the chat, if the user and the chat are still there. */
    private synchronized VAChat.Message addReply(VACommon.RequestHeader header, String chatId, String replyId, String text) {
        VAChat.Message reply = VAChat.Message.newBuilder()
                .setChatId(chatId)
                .setMessageId(replyId)
                .setSender(VAChat.MessageSender.SENDER_UNKNOWN)
                .setMessageType(VAChat.MessageType.MT_TEXT)
                .setContent(text)
                .build();
        Token token = accessTokens.get(header.getAccessToken());
        User user = token == null ? null : users.get(token.userId);
        ChatData data = user == null ? null : user.chats.get(chatId);
        if (data != null) {
            data.messages.add(reply);
        }
        return reply;
    }

    private String fileUrl(String name) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + httpServer.getAddress().getPort() + "/files/" + name;
    }

    private static String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static VACommon.ResponseHeader ok() {
        return VACommon.ResponseHeader.newBuilder().setCode(VACommon.StatusCode.SUCCESS).build();
    }

    private static VACommon.ResponseHeader failed(String msg) {
        return VACommon.ResponseHeader.newBuilder().setCode(VACommon.StatusCode.FAILED).setMsg(msg).build();
    }

    private static VACommon.ResponseHeader tokenExpired() {
        return VACommon.ResponseHeader.newBuilder().setCode(VACommon.StatusCode.TOKEN_EXPIRED)
                .setMsg("access token is unknown or expired").build();
    }

    private static <T> void reply(StreamObserver<T> observer, T response) {
        observer.onNext(response);
        observer.onCompleted();
    }
}
