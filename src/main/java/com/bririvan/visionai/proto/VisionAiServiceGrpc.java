/*
 * Defines the client and server plumbing for the gRPC service va_interface.VisionAiService, which
 * has sixteen RPCs: fifteen unary and one server-streaming, SendChatMessageStream. Each RPC has a
 * MethodDescriptor that is built lazily and cached in a volatile static field. Three client stub
 * kinds (callback, blocking and ListenableFuture) open calls on a Channel through those
 * descriptors. On the server, bindService wraps an AsyncService implementation in MethodHandlers
 * selected by the METHODID constants. getServiceDescriptor gathers every method descriptor into
 * one ServiceDescriptor, and the descriptor suppliers tie each descriptor back to the protobuf
 * schema returned by VAService; no call order is required, because every getter builds its value
 * on first use under the class lock.
 */
package com.bririvan.visionai.proto;

@io.grpc.stub.annotations.GrpcGenerated
public final class VisionAiServiceGrpc {

  /**
   * Fully qualified service name, made of the protobuf package and the service name. Every full
   * method name is this value, a slash and the RPC name, for example
   * va_interface.VisionAiService/Login. Client and server must agree on it exactly; a call to a
   * name the server has not registered is answered with status UNIMPLEMENTED.
   */
  public static final java.lang.String SERVICE_NAME = "va_interface.VisionAiService";

  // Static method descriptors that strictly reflect the proto.
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAConfig.ConfigurationRequest,
      com.bririvan.visionai.proto.VAConfig.ConfigurationResponse> getGetAppConfigurationMethod;

  /**
   * Metadata read by tools that inspect RPC getters. Because SERVICE_NAME is a String, adding the
   * char '/' appends it as text, giving va_interface.VisionAiService/GetAppConfiguration, the same
   * string that generateFullMethodName builds below. The request type, response type and call type
   * named here must stay in step with the builder.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAppConfiguration",
      requestType = com.bririvan.visionai.proto.VAConfig.ConfigurationRequest.class,
      responseType = com.bririvan.visionai.proto.VAConfig.ConfigurationResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAConfig.ConfigurationRequest,
      com.bririvan.visionai.proto.VAConfig.ConfigurationResponse> getGetAppConfigurationMethod() {
    // Copies the volatile field into a local variable. The field is then read only once per check,
    // and the method returns exactly the reference it tested, even if another thread writes the
    // field in between.
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAConfig.ConfigurationRequest, com.bririvan.visionai.proto.VAConfig.ConfigurationResponse> getGetAppConfigurationMethod;
    // Fast path: once the descriptor exists, this read is all the method does, and no lock is
    // taken.
    if ((getGetAppConfigurationMethod = VisionAiServiceGrpc.getGetAppConfigurationMethod) == null) {
      // Locks on the class object. Every descriptor getter and getServiceDescriptor use this same
      // monitor. Java monitors are reentrant, so getServiceDescriptor can call this getter while
      // it already holds the lock.
      synchronized (VisionAiServiceGrpc.class) {
        // Second check under the lock. Two threads can both see null on the fast path; the one
        // that waited finds the descriptor already published here and skips building it, so both
        // end up with the same instance.
        if ((getGetAppConfigurationMethod = VisionAiServiceGrpc.getGetAppConfigurationMethod) == null) {
          // Builds the descriptor and stores it in the field and the local in one chained
          // assignment. The volatile write publishes a fully built object to threads on the fast
          // path. The marshallers use the default instances as prototypes to parse wire bytes into
          // ConfigurationRequest and ConfigurationResponse. The supplier keeps the method name so
          // that the schema lookup can happen later.
          VisionAiServiceGrpc.getGetAppConfigurationMethod = getGetAppConfigurationMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAConfig.ConfigurationRequest, com.bririvan.visionai.proto.VAConfig.ConfigurationResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetAppConfiguration"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAConfig.ConfigurationRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAConfig.ConfigurationResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("GetAppConfiguration"))
              .build();
        }
      }
    }
    // Returns the shared descriptor. It is used by the three stubs' getAppConfiguration, by the
    // AsyncService default, by bindService under METHODID_GET_APP_CONFIGURATION (value 0), and by
    // getServiceDescriptor.
    return getGetAppConfigurationMethod;
  }

  /**
   * Cache for the SendVerifyCode descriptor. It stays null until getSendVerifyCodeMethod first
   * runs. It is volatile because the fast path in that getter reads it without holding the lock.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.VerifyRequest,
      com.bririvan.visionai.proto.VAUserInfo.VerifyResponse> getSendVerifyCodeMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/SendVerifyCode, which takes one
   * VerifyRequest and answers with exactly one VerifyResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SendVerifyCode",
      requestType = com.bririvan.visionai.proto.VAUserInfo.VerifyRequest.class,
      responseType = com.bririvan.visionai.proto.VAUserInfo.VerifyResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.VerifyRequest,
      com.bririvan.visionai.proto.VAUserInfo.VerifyResponse> getSendVerifyCodeMethod() {
    // Same double-checked steps as getGetAppConfigurationMethod: copy the field, test it, lock,
    // test again, then build.
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.VerifyRequest, com.bririvan.visionai.proto.VAUserInfo.VerifyResponse> getSendVerifyCodeMethod;
    if ((getSendVerifyCodeMethod = VisionAiServiceGrpc.getSendVerifyCodeMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getSendVerifyCodeMethod = VisionAiServiceGrpc.getSendVerifyCodeMethod) == null) {
          // The marshallers built here convert VerifyRequest and VerifyResponse to and from wire
          // bytes for both the stubs and the server handler. These classes must therefore match
          // the annotation above and the casts in the METHODID_SEND_VERIFY_CODE branch of
          // MethodHandlers.invoke.
          VisionAiServiceGrpc.getSendVerifyCodeMethod = getSendVerifyCodeMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAUserInfo.VerifyRequest, com.bririvan.visionai.proto.VAUserInfo.VerifyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SendVerifyCode"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.VerifyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.VerifyResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("SendVerifyCode"))
              .build();
        }
      }
    }
    // Paired in bindService with METHODID_SEND_VERIFY_CODE, value 1.
    return getSendVerifyCodeMethod;
  }

  /**
   * Cache for the Login descriptor. Only getLoginMethod assigns it in this class, and it does so
   * inside the class lock.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.LoginRequest,
      com.bririvan.visionai.proto.VAUserInfo.LoginResponse> getLoginMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/Login, mapping one LoginRequest to one
   * LoginResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Login",
      requestType = com.bririvan.visionai.proto.VAUserInfo.LoginRequest.class,
      responseType = com.bririvan.visionai.proto.VAUserInfo.LoginResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.LoginRequest,
      com.bririvan.visionai.proto.VAUserInfo.LoginResponse> getLoginMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.LoginRequest, com.bririvan.visionai.proto.VAUserInfo.LoginResponse> getLoginMethod;
    // Unsynchronized check. After the first build, every later call returns from here without
    // contending for the class lock.
    if ((getLoginMethod = VisionAiServiceGrpc.getLoginMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        // Rechecks while holding the lock. If a competing thread built the descriptor while this
        // one waited, this thread reuses that descriptor instead of making a second one.
        if ((getLoginMethod = VisionAiServiceGrpc.getLoginMethod) == null) {
          // setSampledToLocalTracing(true) marks calls of this method for sampling by the
          // library's local tracing. Apart from the LoginRequest and LoginResponse types and the
          // name "Login", the settings are the same as for the other unary RPCs.
          VisionAiServiceGrpc.getLoginMethod = getLoginMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAUserInfo.LoginRequest, com.bririvan.visionai.proto.VAUserInfo.LoginResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Login"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.LoginRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.LoginResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("Login"))
              .build();
        }
      }
    }
    // Paired with METHODID_LOGIN, value 2; the server dispatches calls on that id to
    // AsyncService.login.
    return getLoginMethod;
  }

  /**
   * Cache for the RefreshToken descriptor. It is written once, under the lock, by
   * getRefreshTokenMethod.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest,
      com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse> getRefreshTokenMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/RefreshToken, which takes a
   * RefreshTokenRequest and returns a RefreshTokenResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RefreshToken",
      requestType = com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest.class,
      responseType = com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest,
      com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse> getRefreshTokenMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest, com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse> getRefreshTokenMethod;
    // Fast-path read. The descriptor is immutable once built, so handing the same instance to
    // concurrent callers needs no further locking.
    if ((getRefreshTokenMethod = VisionAiServiceGrpc.getRefreshTokenMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getRefreshTokenMethod = VisionAiServiceGrpc.getRefreshTokenMethod) == null) {
          // Construction and publication both happen inside the synchronized block. A waiting
          // thread therefore never sees a half-built descriptor; it sees either null at the first
          // check or the finished object at the second.
          VisionAiServiceGrpc.getRefreshTokenMethod = getRefreshTokenMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest, com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "RefreshToken"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("RefreshToken"))
              .build();
        }
      }
    }
    // Paired with METHODID_REFRESH_TOKEN, value 3.
    return getRefreshTokenMethod;
  }

  /**
   * Cache for the Logout descriptor, filled on the first call to getLogoutMethod.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.LogoutRequest,
      com.bririvan.visionai.proto.VAUserInfo.LogoutResponse> getLogoutMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/Logout, which sends a LogoutRequest and
   * receives one LogoutResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Logout",
      requestType = com.bririvan.visionai.proto.VAUserInfo.LogoutRequest.class,
      responseType = com.bririvan.visionai.proto.VAUserInfo.LogoutResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.LogoutRequest,
      com.bririvan.visionai.proto.VAUserInfo.LogoutResponse> getLogoutMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.LogoutRequest, com.bririvan.visionai.proto.VAUserInfo.LogoutResponse> getLogoutMethod;
    // Skips the lock once the field is set.
    if ((getLogoutMethod = VisionAiServiceGrpc.getLogoutMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getLogoutMethod = VisionAiServiceGrpc.getLogoutMethod) == null) {
          // The supplier receives the string "Logout". It resolves that string in the service
          // schema with findMethodByName, so the string must equal the RPC name there; a mismatch
          // makes the lookup return null instead of the method's schema.
          VisionAiServiceGrpc.getLogoutMethod = getLogoutMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAUserInfo.LogoutRequest, com.bririvan.visionai.proto.VAUserInfo.LogoutResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Logout"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.LogoutRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.LogoutResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("Logout"))
              .build();
        }
      }
    }
    // Paired with METHODID_LOGOUT, value 4.
    return getLogoutMethod;
  }

  /**
   * Cache for the GetUserInfo descriptor, filled on the first call to getGetUserInfoMethod.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest,
      com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse> getGetUserInfoMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/GetUserInfo, mapping a UserInfoRequest to
   * a UserInfoResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetUserInfo",
      requestType = com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest.class,
      responseType = com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest,
      com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse> getGetUserInfoMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest, com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse> getGetUserInfoMethod;
    // The first test is taken without the lock, so after the first call this getter costs one
    // volatile read.
    if ((getGetUserInfoMethod = VisionAiServiceGrpc.getGetUserInfoMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getGetUserInfoMethod = VisionAiServiceGrpc.getGetUserInfoMethod) == null) {
          // Builds the unary descriptor for the VAUserInfo request and response messages, then
          // publishes it through the volatile field.
          VisionAiServiceGrpc.getGetUserInfoMethod = getGetUserInfoMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest, com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetUserInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("GetUserInfo"))
              .build();
        }
      }
    }
    // Paired with METHODID_GET_USER_INFO, value 5.
    return getGetUserInfoMethod;
  }

  /**
   * Cache for the GetAmountInfo descriptor. This is the first RPC whose messages live in VAAmount
   * instead of VAConfig or VAUserInfo.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.AmountRequest,
      com.bririvan.visionai.proto.VAAmount.AmountResponse> getGetAmountInfoMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/GetAmountInfo, which takes an
   * AmountRequest and answers with an AmountResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAmountInfo",
      requestType = com.bririvan.visionai.proto.VAAmount.AmountRequest.class,
      responseType = com.bririvan.visionai.proto.VAAmount.AmountResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.AmountRequest,
      com.bririvan.visionai.proto.VAAmount.AmountResponse> getGetAmountInfoMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.AmountRequest, com.bririvan.visionai.proto.VAAmount.AmountResponse> getGetAmountInfoMethod;
    // Fast path; returns the cached descriptor when it is present.
    if ((getGetAmountInfoMethod = VisionAiServiceGrpc.getGetAmountInfoMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getGetAmountInfoMethod = VisionAiServiceGrpc.getGetAmountInfoMethod) == null) {
          // The marshallers parse with the AmountRequest and AmountResponse default instances. A
          // message of another type on the wire would be parsed as these types anyway, so both
          // ends must use the same schema.
          VisionAiServiceGrpc.getGetAmountInfoMethod = getGetAmountInfoMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAAmount.AmountRequest, com.bririvan.visionai.proto.VAAmount.AmountResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetAmountInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAAmount.AmountRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAAmount.AmountResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("GetAmountInfo"))
              .build();
        }
      }
    }
    // Paired with METHODID_GET_AMOUNT_INFO, value 6.
    return getGetAmountInfoMethod;
  }

  /**
   * Cache for the SignIn descriptor, filled on the first call to getSignInMethod.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.SignInRequest,
      com.bririvan.visionai.proto.VAAmount.SignInResponse> getSignInMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/SignIn, which sends a SignInRequest and
   * receives a SignInResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SignIn",
      requestType = com.bririvan.visionai.proto.VAAmount.SignInRequest.class,
      responseType = com.bririvan.visionai.proto.VAAmount.SignInResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.SignInRequest,
      com.bririvan.visionai.proto.VAAmount.SignInResponse> getSignInMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.SignInRequest, com.bririvan.visionai.proto.VAAmount.SignInResponse> getSignInMethod;
    // Lock-free check; the lock below is entered only while the field is still null.
    if ((getSignInMethod = VisionAiServiceGrpc.getSignInMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getSignInMethod = VisionAiServiceGrpc.getSignInMethod) == null) {
          // Builds the SignIn descriptor with the same settings as the other unary RPCs and stores
          // it in both the field and the local variable.
          VisionAiServiceGrpc.getSignInMethod = getSignInMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAAmount.SignInRequest, com.bririvan.visionai.proto.VAAmount.SignInResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SignIn"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAAmount.SignInRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAAmount.SignInResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("SignIn"))
              .build();
        }
      }
    }
    // Paired with METHODID_SIGN_IN, value 7.
    return getSignInMethod;
  }

  /**
   * Cache for the AdAward descriptor, filled on the first call to getAdAwardMethod.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.AdAwardRequest,
      com.bririvan.visionai.proto.VAAmount.AdAwardResponse> getAdAwardMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/AdAward, mapping an AdAwardRequest to an
   * AdAwardResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "AdAward",
      requestType = com.bririvan.visionai.proto.VAAmount.AdAwardRequest.class,
      responseType = com.bririvan.visionai.proto.VAAmount.AdAwardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.AdAwardRequest,
      com.bririvan.visionai.proto.VAAmount.AdAwardResponse> getAdAwardMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAAmount.AdAwardRequest, com.bririvan.visionai.proto.VAAmount.AdAwardResponse> getAdAwardMethod;
    // Fast path; after initialization no synchronization is needed.
    if ((getAdAwardMethod = VisionAiServiceGrpc.getAdAwardMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getAdAwardMethod = VisionAiServiceGrpc.getAdAwardMethod) == null) {
          // Builds the AdAward descriptor, the last of the three RPCs whose messages come from
          // VAAmount.
          VisionAiServiceGrpc.getAdAwardMethod = getAdAwardMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAAmount.AdAwardRequest, com.bririvan.visionai.proto.VAAmount.AdAwardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "AdAward"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAAmount.AdAwardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAAmount.AdAwardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("AdAward"))
              .build();
        }
      }
    }
    // Paired with METHODID_AD_AWARD, value 8.
    return getAdAwardMethod;
  }

  /**
   * Cache for the GetChatList descriptor, filled on the first call to getGetChatListMethod.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatListRequest,
      com.bririvan.visionai.proto.VAChat.ChatListResponse> getGetChatListMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/GetChatList, which takes a
   * ChatListRequest and returns one ChatListResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetChatList",
      requestType = com.bririvan.visionai.proto.VAChat.ChatListRequest.class,
      responseType = com.bririvan.visionai.proto.VAChat.ChatListResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatListRequest,
      com.bririvan.visionai.proto.VAChat.ChatListResponse> getGetChatListMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatListRequest, com.bririvan.visionai.proto.VAChat.ChatListResponse> getGetChatListMethod;
    // Returns directly when another call has already built the descriptor.
    if ((getGetChatListMethod = VisionAiServiceGrpc.getGetChatListMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getGetChatListMethod = VisionAiServiceGrpc.getGetChatListMethod) == null) {
          // Builds the descriptor for the VAChat list messages. The schema supplier records
          // "GetChatList" for the later lookup.
          VisionAiServiceGrpc.getGetChatListMethod = getGetChatListMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAChat.ChatListRequest, com.bririvan.visionai.proto.VAChat.ChatListResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetChatList"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatListRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatListResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("GetChatList"))
              .build();
        }
      }
    }
    // Paired with METHODID_GET_CHAT_LIST, value 9.
    return getGetChatListMethod;
  }

  /**
   * Cache for the GetChatMessage descriptor, filled on the first call to getGetChatMessageMethod.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageListRequest,
      com.bririvan.visionai.proto.VAChat.ChatMessageListResponse> getGetChatMessageMethod;

  /**
   * The RPC name and the message names differ: GetChatMessage takes a ChatMessageListRequest and
   * returns a ChatMessageListResponse. The full name is
   * va_interface.VisionAiService/GetChatMessage.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetChatMessage",
      requestType = com.bririvan.visionai.proto.VAChat.ChatMessageListRequest.class,
      responseType = com.bririvan.visionai.proto.VAChat.ChatMessageListResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageListRequest,
      com.bririvan.visionai.proto.VAChat.ChatMessageListResponse> getGetChatMessageMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageListRequest, com.bririvan.visionai.proto.VAChat.ChatMessageListResponse> getGetChatMessageMethod;
    // Fast-path read of the cached descriptor.
    if ((getGetChatMessageMethod = VisionAiServiceGrpc.getGetChatMessageMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getGetChatMessageMethod = VisionAiServiceGrpc.getGetChatMessageMethod) == null) {
          // The marshallers follow the message classes, not the RPC name, so they are built from
          // ChatMessageListRequest and ChatMessageListResponse.
          VisionAiServiceGrpc.getGetChatMessageMethod = getGetChatMessageMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAChat.ChatMessageListRequest, com.bririvan.visionai.proto.VAChat.ChatMessageListResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetChatMessage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatMessageListRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatMessageListResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("GetChatMessage"))
              .build();
        }
      }
    }
    // Paired with METHODID_GET_CHAT_MESSAGE, value 10.
    return getGetChatMessageMethod;
  }

  /**
   * Cache for the UploadImage descriptor. Its messages come from VAMedia.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAMedia.UploadRequest,
      com.bririvan.visionai.proto.VAMedia.UploadResponse> getUploadImageMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/UploadImage. The whole UploadRequest
   * travels in a single message and gets a single UploadResponse, so its size is bounded by the
   * channel's inbound message limit on the receiving side.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UploadImage",
      requestType = com.bririvan.visionai.proto.VAMedia.UploadRequest.class,
      responseType = com.bririvan.visionai.proto.VAMedia.UploadResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAMedia.UploadRequest,
      com.bririvan.visionai.proto.VAMedia.UploadResponse> getUploadImageMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAMedia.UploadRequest, com.bririvan.visionai.proto.VAMedia.UploadResponse> getUploadImageMethod;
    // Skips locking once the descriptor exists.
    if ((getUploadImageMethod = VisionAiServiceGrpc.getUploadImageMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getUploadImageMethod = VisionAiServiceGrpc.getUploadImageMethod) == null) {
          // Builds the descriptor with UploadRequest and UploadResponse marshallers and publishes
          // it through the volatile field.
          VisionAiServiceGrpc.getUploadImageMethod = getUploadImageMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAMedia.UploadRequest, com.bririvan.visionai.proto.VAMedia.UploadResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UploadImage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAMedia.UploadRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAMedia.UploadResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("UploadImage"))
              .build();
        }
      }
    }
    // Paired with METHODID_UPLOAD_IMAGE, value 11.
    return getUploadImageMethod;
  }

  /**
   * Cache for the SendChatMessage descriptor. Its request type, ChatMessageSendRequest, is also
   * used by SendChatMessageStream; only the response type and the call type differ.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest,
      com.bririvan.visionai.proto.VAChat.ChatMessageResponse> getSendChatMessageMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/SendChatMessage: one
   * ChatMessageSendRequest in, one ChatMessageResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SendChatMessage",
      requestType = com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest.class,
      responseType = com.bririvan.visionai.proto.VAChat.ChatMessageResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest,
      com.bririvan.visionai.proto.VAChat.ChatMessageResponse> getSendChatMessageMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest, com.bririvan.visionai.proto.VAChat.ChatMessageResponse> getSendChatMessageMethod;
    // Fast path, taken on every call after the first.
    if ((getSendChatMessageMethod = VisionAiServiceGrpc.getSendChatMessageMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getSendChatMessageMethod = VisionAiServiceGrpc.getSendChatMessageMethod) == null) {
          // Builds the unary variant of the send-message RPC. The streaming variant below has its
          // own name and its own descriptor, so the two never share a cache field.
          VisionAiServiceGrpc.getSendChatMessageMethod = getSendChatMessageMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest, com.bririvan.visionai.proto.VAChat.ChatMessageResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SendChatMessage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatMessageResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("SendChatMessage"))
              .build();
        }
      }
    }
    // Paired with METHODID_SEND_CHAT_MESSAGE, value 12.
    return getSendChatMessageMethod;
  }

  /**
   * Cache for the SendChatMessageStream descriptor, the only server-streaming RPC in this service.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest,
      com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse> getSendChatMessageStreamMethod;

  /**
   * SERVER_STREAMING: the client sends one ChatMessageSendRequest, and the server may answer with
   * any number of ChatMessageStreamResponse messages before it closes the call. This type must
   * match the builder below, the asyncServerStreamingCall wrapper in bindService, and the
   * streaming client calls in the stubs.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SendChatMessageStream",
      requestType = com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest.class,
      responseType = com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest,
      com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse> getSendChatMessageStreamMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest, com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse> getSendChatMessageStreamMethod;
    // Same lock-free check as the unary getters.
    if ((getSendChatMessageStreamMethod = VisionAiServiceGrpc.getSendChatMessageStreamMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getSendChatMessageStreamMethod = VisionAiServiceGrpc.getSendChatMessageStreamMethod) == null) {
          // Builds the descriptor with MethodType.SERVER_STREAMING. The library uses that type to
          // decide how many messages each side may send, so declaring this RPC unary would break
          // calls that stream several responses.
          VisionAiServiceGrpc.getSendChatMessageStreamMethod = getSendChatMessageStreamMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest, com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SendChatMessageStream"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("SendChatMessageStream"))
              .build();
        }
      }
    }
    // Paired with METHODID_SEND_CHAT_MESSAGE_STREAM, value 13.
    return getSendChatMessageStreamMethod;
  }

  /**
   * Cache for the ChatArchive descriptor, filled on the first call to getChatArchiveMethod.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatArchiveRequest,
      com.bririvan.visionai.proto.VAChat.ChatArchiveResponse> getChatArchiveMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/ChatArchive, mapping a ChatArchiveRequest
   * to a ChatArchiveResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ChatArchive",
      requestType = com.bririvan.visionai.proto.VAChat.ChatArchiveRequest.class,
      responseType = com.bririvan.visionai.proto.VAChat.ChatArchiveResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatArchiveRequest,
      com.bririvan.visionai.proto.VAChat.ChatArchiveResponse> getChatArchiveMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ChatArchiveRequest, com.bririvan.visionai.proto.VAChat.ChatArchiveResponse> getChatArchiveMethod;
    // Fast path; returns the published descriptor without locking.
    if ((getChatArchiveMethod = VisionAiServiceGrpc.getChatArchiveMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getChatArchiveMethod = VisionAiServiceGrpc.getChatArchiveMethod) == null) {
          // Builds the ChatArchive descriptor and stores it in both the field and the local
          // variable.
          VisionAiServiceGrpc.getChatArchiveMethod = getChatArchiveMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAChat.ChatArchiveRequest, com.bririvan.visionai.proto.VAChat.ChatArchiveResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ChatArchive"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatArchiveRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ChatArchiveResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("ChatArchive"))
              .build();
        }
      }
    }
    // Paired with METHODID_CHAT_ARCHIVE, value 14.
    return getChatArchiveMethod;
  }

  /**
   * Cache for the ClearChatHistory descriptor, the last of the sixteen.
   */
  public static volatile io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest,
      com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse> getClearChatHistoryMethod;

  /**
   * Describes the unary RPC va_interface.VisionAiService/ClearChatHistory, which takes a
   * ClearChatHistoryRequest and returns a ClearChatHistoryResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ClearChatHistory",
      requestType = com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest.class,
      responseType = com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest,
      com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse> getClearChatHistoryMethod() {
    io.grpc.MethodDescriptor<com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest, com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse> getClearChatHistoryMethod;
    // Lock-free check, as in the other getters.
    if ((getClearChatHistoryMethod = VisionAiServiceGrpc.getClearChatHistoryMethod) == null) {
      synchronized (VisionAiServiceGrpc.class) {
        if ((getClearChatHistoryMethod = VisionAiServiceGrpc.getClearChatHistoryMethod) == null) {
          // Builds the descriptor for the final RPC. getServiceDescriptor adds this descriptor
          // last.
          VisionAiServiceGrpc.getClearChatHistoryMethod = getClearChatHistoryMethod =
              io.grpc.MethodDescriptor.<com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest, com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ClearChatHistory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VisionAiServiceMethodDescriptorSupplier("ClearChatHistory"))
              .build();
        }
      }
    }
    // Paired with METHODID_CLEAR_CHAT_HISTORY, value 15.
    return getClearChatHistoryMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static VisionAiServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory gives the library access to the stub's private constructor.
    // AbstractStub.newStub calls it with this channel and default CallOptions.
    io.grpc.stub.AbstractStub.StubFactory<VisionAiServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<VisionAiServiceStub>() {
        @java.lang.Override
        public VisionAiServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new VisionAiServiceStub(channel, callOptions);
        }
      };
    // Returns a new callback-style stub on every call. Stubs are lightweight, and all of them
    // share the passed channel; shutting the channel down is left to whoever created it.
    return VisionAiServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static VisionAiServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for blocking stubs; as above, it is the only route to the private constructor
    // besides build.
    io.grpc.stub.AbstractStub.StubFactory<VisionAiServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<VisionAiServiceBlockingStub>() {
        @java.lang.Override
        public VisionAiServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new VisionAiServiceBlockingStub(channel, callOptions);
        }
      };
    // Returns a stub whose calls block the calling thread until a response or an error arrives.
    return VisionAiServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static VisionAiServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for future stubs, created with default CallOptions.
    io.grpc.stub.AbstractStub.StubFactory<VisionAiServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<VisionAiServiceFutureStub>() {
        @java.lang.Override
        public VisionAiServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new VisionAiServiceFutureStub(channel, callOptions);
        }
      };
    // Returns a stub whose unary calls return a ListenableFuture at once.
    return VisionAiServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract with one method per RPC. Each default answers with status UNIMPLEMENTED,
   * so an implementation overrides only the RPCs it serves. An override must end every call
   * through responseObserver, either with onNext followed by onCompleted or with onError; a call
   * that is never ended stays open on the client.
   */
  public interface AsyncService {

    /**
     * Default reply for GetAppConfiguration: it closes the call with UNIMPLEMENTED and sends no
     * message.
     */
    default void getAppConfiguration(com.bririvan.visionai.proto.VAConfig.ConfigurationRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAConfig.ConfigurationResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAppConfigurationMethod(), responseObserver);
    }

    default void sendVerifyCode(com.bririvan.visionai.proto.VAUserInfo.VerifyRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.VerifyResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSendVerifyCodeMethod(), responseObserver);
    }

    /**
     * Default for Login. An override should deliver exactly one LoginResponse, because the RPC is
     * unary.
     */
    default void login(com.bririvan.visionai.proto.VAUserInfo.LoginRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.LoginResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getLoginMethod(), responseObserver);
    }

    default void refreshToken(com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRefreshTokenMethod(), responseObserver);
    }

    default void logout(com.bririvan.visionai.proto.VAUserInfo.LogoutRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.LogoutResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getLogoutMethod(), responseObserver);
    }

    default void getUserInfo(com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetUserInfoMethod(), responseObserver);
    }

    /**
     * Default for GetAmountInfo; like the others, it closes the call with UNIMPLEMENTED.
     */
    default void getAmountInfo(com.bririvan.visionai.proto.VAAmount.AmountRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.AmountResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAmountInfoMethod(), responseObserver);
    }

    default void signIn(com.bririvan.visionai.proto.VAAmount.SignInRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.SignInResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSignInMethod(), responseObserver);
    }

    default void adAward(com.bririvan.visionai.proto.VAAmount.AdAwardRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.AdAwardResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAdAwardMethod(), responseObserver);
    }

    default void getChatList(com.bririvan.visionai.proto.VAChat.ChatListRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatListResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetChatListMethod(), responseObserver);
    }

    default void getChatMessage(com.bririvan.visionai.proto.VAChat.ChatMessageListRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageListResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetChatMessageMethod(), responseObserver);
    }

    /**
     * Default for UploadImage. The override receives the whole UploadRequest as one message.
     */
    default void uploadImage(com.bririvan.visionai.proto.VAMedia.UploadRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAMedia.UploadResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUploadImageMethod(), responseObserver);
    }

    default void sendChatMessage(com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSendChatMessageMethod(), responseObserver);
    }

    /**
     * The default uses the unary helper even though this RPC streams. The helper only closes the
     * call with UNIMPLEMENTED and sends no message, so the call type makes no difference here. An
     * override may call onNext many times before onCompleted.
     */
    default void sendChatMessageStream(com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSendChatMessageStreamMethod(), responseObserver);
    }

    default void chatArchive(com.bririvan.visionai.proto.VAChat.ChatArchiveRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatArchiveResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getChatArchiveMethod(), responseObserver);
    }

    default void clearChatHistory(com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getClearChatHistoryMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service VisionAiService.
   */
  public static abstract class VisionAiServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so a subclass cannot change how it is bound. The server obtains the
     * ServerServiceDefinition here when the implementation is registered as a BindableService, and
     * this method passes this object to the static bindService.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return VisionAiServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service VisionAiService.
   */
  public static final class VisionAiServiceStub
      extends io.grpc.stub.AbstractAsyncStub<VisionAiServiceStub> {
    /**
     * Private: instances come only from the factory in newStub or from build.
     */
    private VisionAiServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build from its with methods, such as withDeadline or withCallCredentials.
     * The result is a new stub on the same channel carrying the changed CallOptions; the existing
     * stub keeps its own options.
     */
    @java.lang.Override
    public VisionAiServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new VisionAiServiceStub(channel, callOptions);
    }

    /**
     * Starts the call and returns at once; the response or the error arrives later on
     * responseObserver, on a gRPC thread. Each invocation creates a new ClientCall from the
     * channel, using the descriptor and this stub's current CallOptions.
     */
    public void getAppConfiguration(com.bririvan.visionai.proto.VAConfig.ConfigurationRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAConfig.ConfigurationResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAppConfigurationMethod(), getCallOptions()), request, responseObserver);
    }

    public void sendVerifyCode(com.bririvan.visionai.proto.VAUserInfo.VerifyRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.VerifyResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSendVerifyCodeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Non-blocking login. A failure, such as a deadline being exceeded, arrives as onError with a
     * StatusRuntimeException instead of being thrown here.
     */
    public void login(com.bririvan.visionai.proto.VAUserInfo.LoginRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.LoginResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLoginMethod(), getCallOptions()), request, responseObserver);
    }

    public void refreshToken(com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRefreshTokenMethod(), getCallOptions()), request, responseObserver);
    }

    public void logout(com.bririvan.visionai.proto.VAUserInfo.LogoutRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.LogoutResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLogoutMethod(), getCallOptions()), request, responseObserver);
    }

    public void getUserInfo(com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetUserInfoMethod(), getCallOptions()), request, responseObserver);
    }

    public void getAmountInfo(com.bririvan.visionai.proto.VAAmount.AmountRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.AmountResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAmountInfoMethod(), getCallOptions()), request, responseObserver);
    }

    public void signIn(com.bririvan.visionai.proto.VAAmount.SignInRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.SignInResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSignInMethod(), getCallOptions()), request, responseObserver);
    }

    public void adAward(com.bririvan.visionai.proto.VAAmount.AdAwardRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.AdAwardResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAdAwardMethod(), getCallOptions()), request, responseObserver);
    }

    public void getChatList(com.bririvan.visionai.proto.VAChat.ChatListRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatListResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetChatListMethod(), getCallOptions()), request, responseObserver);
    }

    public void getChatMessage(com.bririvan.visionai.proto.VAChat.ChatMessageListRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageListResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetChatMessageMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends the UploadRequest as a single message; the observer gets one UploadResponse and then
     * onCompleted.
     */
    public void uploadImage(com.bririvan.visionai.proto.VAMedia.UploadRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAMedia.UploadResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUploadImageMethod(), getCallOptions()), request, responseObserver);
    }

    public void sendChatMessage(com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSendChatMessageMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Uses the server-streaming client call: every ChatMessageStreamResponse is passed to onNext
     * as it arrives, followed by a single onCompleted or onError. This matches the
     * SERVER_STREAMING type of the descriptor.
     */
    public void sendChatMessageStream(com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getSendChatMessageStreamMethod(), getCallOptions()), request, responseObserver);
    }

    public void chatArchive(com.bririvan.visionai.proto.VAChat.ChatArchiveRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatArchiveResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getChatArchiveMethod(), getCallOptions()), request, responseObserver);
    }

    public void clearChatHistory(com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest request,
        io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getClearChatHistoryMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service VisionAiService.
   */
  public static final class VisionAiServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<VisionAiServiceBlockingStub> {
    /**
     * Private: created only through newBlockingStub or build.
     */
    private VisionAiServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copies the stub with new CallOptions, for example a deadline set through withDeadlineAfter,
     * so that later calls cannot wait without limit.
     */
    @java.lang.Override
    public VisionAiServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new VisionAiServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until the single response arrives; a failed call is thrown as
     * StatusRuntimeException.
     */
    public com.bririvan.visionai.proto.VAConfig.ConfigurationResponse getAppConfiguration(com.bririvan.visionai.proto.VAConfig.ConfigurationRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAppConfigurationMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAUserInfo.VerifyResponse sendVerifyCode(com.bririvan.visionai.proto.VAUserInfo.VerifyRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSendVerifyCodeMethod(), getCallOptions(), request);
    }

    /**
     * Synchronous login; the thread is held for the whole round trip, including any wait for the
     * channel to connect.
     */
    public com.bririvan.visionai.proto.VAUserInfo.LoginResponse login(com.bririvan.visionai.proto.VAUserInfo.LoginRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLoginMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse refreshToken(com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRefreshTokenMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAUserInfo.LogoutResponse logout(com.bririvan.visionai.proto.VAUserInfo.LogoutRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLogoutMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse getUserInfo(com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetUserInfoMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAAmount.AmountResponse getAmountInfo(com.bririvan.visionai.proto.VAAmount.AmountRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAmountInfoMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAAmount.SignInResponse signIn(com.bririvan.visionai.proto.VAAmount.SignInRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSignInMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAAmount.AdAwardResponse adAward(com.bririvan.visionai.proto.VAAmount.AdAwardRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAdAwardMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAChat.ChatListResponse getChatList(com.bririvan.visionai.proto.VAChat.ChatListRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetChatListMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAChat.ChatMessageListResponse getChatMessage(com.bririvan.visionai.proto.VAChat.ChatMessageListRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetChatMessageMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAMedia.UploadResponse uploadImage(com.bririvan.visionai.proto.VAMedia.UploadRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUploadImageMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAChat.ChatMessageResponse sendChatMessage(com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSendChatMessageMethod(), getCallOptions(), request);
    }

    /**
     * Returns an iterator over the streamed replies. Its hasNext and next block until the next
     * message or the end of the stream, and a failed stream throws StatusRuntimeException from
     * them. If the caller stops before the iterator is exhausted, the call stays open unless it is
     * cancelled.
     */
    public java.util.Iterator<com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse> sendChatMessageStream(
        com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getSendChatMessageStreamMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAChat.ChatArchiveResponse chatArchive(com.bririvan.visionai.proto.VAChat.ChatArchiveRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getChatArchiveMethod(), getCallOptions(), request);
    }

    public com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse clearChatHistory(com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getClearChatHistoryMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service VisionAiService.
   */
  public static final class VisionAiServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<VisionAiServiceFutureStub> {
    /**
     * Private: created only through newFutureStub or build.
     */
    private VisionAiServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copies the stub with changed CallOptions, as for the other stub kinds.
     */
    @java.lang.Override
    public VisionAiServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new VisionAiServiceFutureStub(channel, callOptions);
    }

    /**
     * Returns a ListenableFuture that completes with the response or fails with the call's status
     * exception; cancelling the future cancels the RPC. This stub offers only the fifteen unary
     * RPCs, because a single future cannot carry the stream returned by SendChatMessageStream.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAConfig.ConfigurationResponse> getAppConfiguration(
        com.bririvan.visionai.proto.VAConfig.ConfigurationRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAppConfigurationMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAUserInfo.VerifyResponse> sendVerifyCode(
        com.bririvan.visionai.proto.VAUserInfo.VerifyRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSendVerifyCodeMethod(), getCallOptions()), request);
    }

    /**
     * The future-style login does not block; a callback or a get on the returned future obtains
     * the LoginResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAUserInfo.LoginResponse> login(
        com.bririvan.visionai.proto.VAUserInfo.LoginRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getLoginMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse> refreshToken(
        com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRefreshTokenMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAUserInfo.LogoutResponse> logout(
        com.bririvan.visionai.proto.VAUserInfo.LogoutRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getLogoutMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse> getUserInfo(
        com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetUserInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAAmount.AmountResponse> getAmountInfo(
        com.bririvan.visionai.proto.VAAmount.AmountRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAmountInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAAmount.SignInResponse> signIn(
        com.bririvan.visionai.proto.VAAmount.SignInRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSignInMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAAmount.AdAwardResponse> adAward(
        com.bririvan.visionai.proto.VAAmount.AdAwardRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAdAwardMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAChat.ChatListResponse> getChatList(
        com.bririvan.visionai.proto.VAChat.ChatListRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetChatListMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAChat.ChatMessageListResponse> getChatMessage(
        com.bririvan.visionai.proto.VAChat.ChatMessageListRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetChatMessageMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAMedia.UploadResponse> uploadImage(
        com.bririvan.visionai.proto.VAMedia.UploadRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUploadImageMethod(), getCallOptions()), request);
    }

    /**
     * The unary send-message call only; this stub has no streaming counterpart.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAChat.ChatMessageResponse> sendChatMessage(
        com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSendChatMessageMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAChat.ChatArchiveResponse> chatArchive(
        com.bririvan.visionai.proto.VAChat.ChatArchiveRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getChatArchiveMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse> clearChatHistory(
        com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getClearChatHistoryMethod(), getCallOptions()), request);
    }
  }

  /**
   * Indices 0 to 15, one per RPC, in the same order as the descriptors. They are used only to
   * choose a branch in MethodHandlers.invoke. Each value must be unique and must match the case
   * that casts to its RPC's message types, because bindService pairs each id with that RPC's
   * descriptor.
   */
  public static final int METHODID_GET_APP_CONFIGURATION = 0;
  public static final int METHODID_SEND_VERIFY_CODE = 1;
  public static final int METHODID_LOGIN = 2;
  public static final int METHODID_REFRESH_TOKEN = 3;
  public static final int METHODID_LOGOUT = 4;
  public static final int METHODID_GET_USER_INFO = 5;
  public static final int METHODID_GET_AMOUNT_INFO = 6;
  public static final int METHODID_SIGN_IN = 7;
  public static final int METHODID_AD_AWARD = 8;
  public static final int METHODID_GET_CHAT_LIST = 9;
  public static final int METHODID_GET_CHAT_MESSAGE = 10;
  public static final int METHODID_UPLOAD_IMAGE = 11;
  public static final int METHODID_SEND_CHAT_MESSAGE = 12;
  public static final int METHODID_SEND_CHAT_MESSAGE_STREAM = 13;
  public static final int METHODID_CHAT_ARCHIVE = 14;
  public static final int METHODID_CLEAR_CHAT_HISTORY = 15;

  /**
   * One adapter type for every RPC. bindService creates one instance per method together with its
   * id, and the server calls invoke on it. The class implements all four handler interfaces, so
   * the same object can be wrapped as a unary or a server-streaming handler.
   */
  public static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Implementation that receives the calls; every handler built by one bindService call shares
     * this object.
     */
    public final AsyncService serviceImpl;
    /**
     * Selects the RPC branch in invoke; one of the METHODID constants.
     */
    public final int methodId;

    /**
     * Stores the target and the id without checking them; an id with no case fails only when a
     * call arrives.
     */
    public MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Entry point for unary and server-streaming calls: the request has already been parsed by the
     * descriptor's marshaller, and responseObserver sends replies back to the client.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService gives each id a handler whose descriptor
      // marshals exactly these message types. Pairing an id with another RPC's descriptor would
      // raise ClassCastException here when a call arrives.
      switch (methodId) {
        // Id 0 goes to getAppConfiguration with ConfigurationRequest and ConfigurationResponse.
        case METHODID_GET_APP_CONFIGURATION:
          serviceImpl.getAppConfiguration((com.bririvan.visionai.proto.VAConfig.ConfigurationRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAConfig.ConfigurationResponse>) responseObserver);
          break;
        case METHODID_SEND_VERIFY_CODE:
          serviceImpl.sendVerifyCode((com.bririvan.visionai.proto.VAUserInfo.VerifyRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.VerifyResponse>) responseObserver);
          break;
        // Id 2 goes to login. Each case ends with break, so only one implementation method runs
        // per call.
        case METHODID_LOGIN:
          serviceImpl.login((com.bririvan.visionai.proto.VAUserInfo.LoginRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.LoginResponse>) responseObserver);
          break;
        case METHODID_REFRESH_TOKEN:
          serviceImpl.refreshToken((com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse>) responseObserver);
          break;
        case METHODID_LOGOUT:
          serviceImpl.logout((com.bririvan.visionai.proto.VAUserInfo.LogoutRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.LogoutResponse>) responseObserver);
          break;
        case METHODID_GET_USER_INFO:
          serviceImpl.getUserInfo((com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse>) responseObserver);
          break;
        case METHODID_GET_AMOUNT_INFO:
          serviceImpl.getAmountInfo((com.bririvan.visionai.proto.VAAmount.AmountRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.AmountResponse>) responseObserver);
          break;
        case METHODID_SIGN_IN:
          serviceImpl.signIn((com.bririvan.visionai.proto.VAAmount.SignInRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.SignInResponse>) responseObserver);
          break;
        case METHODID_AD_AWARD:
          serviceImpl.adAward((com.bririvan.visionai.proto.VAAmount.AdAwardRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAAmount.AdAwardResponse>) responseObserver);
          break;
        case METHODID_GET_CHAT_LIST:
          serviceImpl.getChatList((com.bririvan.visionai.proto.VAChat.ChatListRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatListResponse>) responseObserver);
          break;
        case METHODID_GET_CHAT_MESSAGE:
          serviceImpl.getChatMessage((com.bririvan.visionai.proto.VAChat.ChatMessageListRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageListResponse>) responseObserver);
          break;
        case METHODID_UPLOAD_IMAGE:
          serviceImpl.uploadImage((com.bririvan.visionai.proto.VAMedia.UploadRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAMedia.UploadResponse>) responseObserver);
          break;
        case METHODID_SEND_CHAT_MESSAGE:
          serviceImpl.sendChatMessage((com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageResponse>) responseObserver);
          break;
        // Id 13 is the streaming RPC. The implementation may push many ChatMessageStreamResponse
        // messages through the same observer.
        case METHODID_SEND_CHAT_MESSAGE_STREAM:
          serviceImpl.sendChatMessageStream((com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse>) responseObserver);
          break;
        case METHODID_CHAT_ARCHIVE:
          serviceImpl.chatArchive((com.bririvan.visionai.proto.VAChat.ChatArchiveRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ChatArchiveResponse>) responseObserver);
          break;
        case METHODID_CLEAR_CHAT_HISTORY:
          serviceImpl.clearChatHistory((com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest) request,
              (io.grpc.stub.StreamObserver<com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse>) responseObserver);
          break;
        default:
          // Reached only for an id that has no case above, for example a new METHODID constant
          // added without a matching branch.
          throw new AssertionError();
      }
    }

    /**
     * Entry point for client-streaming and bidirectional calls. No RPC in this service streams
     * requests, so the switch has no cases and any call ends in AssertionError. The method exists
     * only because the class implements those handler interfaces.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds the server-side definition. The builder starts from the shared ServiceDescriptor, and
   * each addMethod pairs one method descriptor with a MethodHandlers instance for the matching id.
   * The wrapper type must fit each RPC: fifteen are wrapped with asyncUnaryCall and
   * SendChatMessageStream with asyncServerStreamingCall. Every RPC is registered, so an
   * implementation that does not override a method still answers UNIMPLEMENTED through the
   * AsyncService default.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // The methods registered here must be the methods in getServiceDescriptor; the builder
    // compares the two sets when build runs, so adding an RPC in only one place stops binding.
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getGetAppConfigurationMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAConfig.ConfigurationRequest,
              com.bririvan.visionai.proto.VAConfig.ConfigurationResponse>(
                service, METHODID_GET_APP_CONFIGURATION)))
        .addMethod(
          getSendVerifyCodeMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAUserInfo.VerifyRequest,
              com.bririvan.visionai.proto.VAUserInfo.VerifyResponse>(
                service, METHODID_SEND_VERIFY_CODE)))
        .addMethod(
          getLoginMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAUserInfo.LoginRequest,
              com.bririvan.visionai.proto.VAUserInfo.LoginResponse>(
                service, METHODID_LOGIN)))
        .addMethod(
          getRefreshTokenMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAUserInfo.RefreshTokenRequest,
              com.bririvan.visionai.proto.VAUserInfo.RefreshTokenResponse>(
                service, METHODID_REFRESH_TOKEN)))
        .addMethod(
          getLogoutMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAUserInfo.LogoutRequest,
              com.bririvan.visionai.proto.VAUserInfo.LogoutResponse>(
                service, METHODID_LOGOUT)))
        .addMethod(
          getGetUserInfoMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAUserInfo.UserInfoRequest,
              com.bririvan.visionai.proto.VAUserInfo.UserInfoResponse>(
                service, METHODID_GET_USER_INFO)))
        .addMethod(
          getGetAmountInfoMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAAmount.AmountRequest,
              com.bririvan.visionai.proto.VAAmount.AmountResponse>(
                service, METHODID_GET_AMOUNT_INFO)))
        .addMethod(
          getSignInMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAAmount.SignInRequest,
              com.bririvan.visionai.proto.VAAmount.SignInResponse>(
                service, METHODID_SIGN_IN)))
        .addMethod(
          getAdAwardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAAmount.AdAwardRequest,
              com.bririvan.visionai.proto.VAAmount.AdAwardResponse>(
                service, METHODID_AD_AWARD)))
        .addMethod(
          getGetChatListMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAChat.ChatListRequest,
              com.bririvan.visionai.proto.VAChat.ChatListResponse>(
                service, METHODID_GET_CHAT_LIST)))
        .addMethod(
          getGetChatMessageMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAChat.ChatMessageListRequest,
              com.bririvan.visionai.proto.VAChat.ChatMessageListResponse>(
                service, METHODID_GET_CHAT_MESSAGE)))
        .addMethod(
          getUploadImageMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAMedia.UploadRequest,
              com.bririvan.visionai.proto.VAMedia.UploadResponse>(
                service, METHODID_UPLOAD_IMAGE)))
        .addMethod(
          getSendChatMessageMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest,
              com.bririvan.visionai.proto.VAChat.ChatMessageResponse>(
                service, METHODID_SEND_CHAT_MESSAGE)))
        .addMethod(
          getSendChatMessageStreamMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAChat.ChatMessageSendRequest,
              com.bririvan.visionai.proto.VAChat.ChatMessageStreamResponse>(
                service, METHODID_SEND_CHAT_MESSAGE_STREAM)))
        .addMethod(
          getChatArchiveMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAChat.ChatArchiveRequest,
              com.bririvan.visionai.proto.VAChat.ChatArchiveResponse>(
                service, METHODID_CHAT_ARCHIVE)))
        .addMethod(
          getClearChatHistoryMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.bririvan.visionai.proto.VAChat.ClearChatHistoryRequest,
              com.bririvan.visionai.proto.VAChat.ClearChatHistoryResponse>(
                service, METHODID_CLEAR_CHAT_HISTORY)))
        .build();
  }

  /**
   * Links the descriptors to the protobuf schema for tools that need message and method
   * definitions, such as server reflection. The file supplier and the method supplier share these
   * two lookups.
   */
  public static abstract class VisionAiServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {

    /**
     * Returns the file descriptor that VAService exposes; the service and method lookups below
     * search within it.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.bririvan.visionai.proto.VAService.getDescriptor();
    }

    /**
     * Looks up the service by its simple name, without the va_interface package prefix. The lookup
     * returns null if the schema defines no service by that name.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("VisionAiService");
    }
  }

  /**
   * Schema supplier for the whole service. It is attached to the ServiceDescriptor in
   * getServiceDescriptor and adds nothing to the base class.
   */
  public static final class VisionAiServiceFileDescriptorSupplier
      extends VisionAiServiceBaseDescriptorSupplier {
  }

  /**
   * Schema supplier for one method. Each descriptor builder creates one of these with the RPC's
   * name.
   */
  public static final class VisionAiServiceMethodDescriptorSupplier
      extends VisionAiServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * RPC name as it appears in the schema, for example "GetAppConfiguration".
     */
    public final java.lang.String methodName;

    /**
     * Stores the name only; the schema is not consulted until getMethodDescriptor runs.
     */
    public VisionAiServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    /**
     * Resolves the method on every call by searching the service descriptor for the stored name.
     * The search returns null if the name differs from the schema's, so each string passed to the
     * constructor must match the RPC's name there.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the aggregate service descriptor. It is volatile because getServiceDescriptor reads
   * it outside the lock.
   */
  public static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the ServiceDescriptor that lists all sixteen method descriptors and carries the
   * file-level schema supplier. It is built once under the class lock and shared by bindService
   * and any other caller.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Reads the volatile field once; when it is non-null, the method returns it without locking.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Locks on the same class monitor as the method getters. The getter calls below take that
      // monitor again, which is allowed because Java monitors are reentrant.
      synchronized (VisionAiServiceGrpc.class) {
        // Rechecks under the lock so that a thread which waited reuses the descriptor built by the
        // thread that held the lock.
        result = serviceDescriptor;
        if (result == null) {
          // Collects every method descriptor, calling each getter and so building any descriptor
          // not yet built. The ServiceDescriptor builder rejects a method whose full name has a
          // different service prefix, and it rejects a name added twice, so all sixteen must carry
          // SERVICE_NAME.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new VisionAiServiceFileDescriptorSupplier())
              .addMethod(getGetAppConfigurationMethod())
              .addMethod(getSendVerifyCodeMethod())
              .addMethod(getLoginMethod())
              .addMethod(getRefreshTokenMethod())
              .addMethod(getLogoutMethod())
              .addMethod(getGetUserInfoMethod())
              .addMethod(getGetAmountInfoMethod())
              .addMethod(getSignInMethod())
              .addMethod(getAdAwardMethod())
              .addMethod(getGetChatListMethod())
              .addMethod(getGetChatMessageMethod())
              .addMethod(getUploadImageMethod())
              .addMethod(getSendChatMessageMethod())
              .addMethod(getSendChatMessageStreamMethod())
              .addMethod(getChatArchiveMethod())
              .addMethod(getClearChatHistoryMethod())
              .build();
        }
      }
    }
    // Returns the cached instance; the ServerServiceDefinition built in bindService is based on
    // it.
    return result;
  }
}
