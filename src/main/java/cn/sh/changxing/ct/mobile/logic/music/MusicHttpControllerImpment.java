/*
 * Sends every music call as an asynchronous JSON POST and turns each reply into one dispatcher
 * message. The constructor fetches the application context, the music dispatcher and the music
 * request queue; every request method then runs the same steps: join two string resources into a
 * URL, wrap a body in an HttpEntityRequest envelope, build a JacksonRequest with a TypeReference
 * and the common headers, and add it to the queue. When a reply arrives, the code checks the
 * head's result code against "0" to pick the success or failure message. The favourite add and
 * cancel calls also update the local database through MusicController, but only after the server
 * confirms. The queue field is static and is set only in the constructor, so an instance must be
 * built before any request method runs.
 */
package cn.sh.changxing.ct.mobile.logic.music;

import android.content.Context;
import android.os.Bundle;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.entity.MusicCategoryListResponse;
import cn.sh.changxing.ct.mobile.music.entity.MusicFavRequest;
import cn.sh.changxing.ct.mobile.music.entity.MusicLyricRequest;
import cn.sh.changxing.ct.mobile.music.entity.MusicLyricResponse;
import cn.sh.changxing.ct.mobile.music.entity.MusicSearchRequest;
import cn.sh.changxing.ct.mobile.music.entity.MusicSongListRequest;
import cn.sh.changxing.ct.mobile.music.entity.MusicSongListResponse;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.base.EmptyBody;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Sends each music request as a JSON POST on the music request queue and reports the result to the
 * MusicDispatcher. Every call has a fixed pair of message codes: HTTP_EVENT_GET_CATEGORYLIST_SUCCESS/HTTP_EVENT_GET_CATEGORYLIST_FAIL category list,
 * HTTP_EVENT_GET_SONGLIST_SUCCESS/HTTP_EVENT_GET_SONGLIST_FAIL song list, HTTP_EVENT_SEARCH_SUCCESS/HTTP_EVENT_SEARCH_FAIL search, HTTP_EVENT_GET_LYRIC_SUCCESS/HTTP_EVENT_GET_LYRIC_FAIL lyric, HTTP_EVENT_GET_FAV_LIST_SUCCESS/HTTP_EVENT_GET_FAV_LIST_FAIL favourite list, HTTP_EVENT_ADD_FAV_SUCCESS/HTTP_EVENT_ADD_FAV_FAIL add
 * favourite, HTTP_EVENT_CANCEL_FAV_SUCCESS/HTTP_EVENT_CANCEL_FAV_FAIL cancel favourite.
 */
public class MusicHttpControllerImpment implements MusicHttpController {
  /**
   * One logger is shared by all instances; the request and response envelopes are logged through
   * their toString output.
   */
  private static MyLogger logger = MyLogger.getLogger("MusicHttpControllerImpment");
  /**
   * Static, so all instances share it, and each constructor call replaces it with whatever the
   * factory returns. Every request method here adds to this field, so building the first instance
   * is what makes the requests usable.
   */
  private static RequestQueue mRequestQuene;
  
  private Context mContext;
  
  private MusicDispatcher mDispatcher;
  
  /**
   * Takes no arguments because everything it needs comes from the application singleton; the
   * application must already be set up when this runs.
   */
  public MusicHttpControllerImpment() {
    // The application object is used as the Context for string lookups and for the common headers,
    // so no screen's lifetime is tied to these requests.
    mContext = MobileApplication.getInstance();
    // Every result, success or failure, leaves this class only as a message on this dispatcher; no
    // method returns data to its caller.
    mDispatcher = MobileApplication.getInstance().getMusicDispatcher();
    RequestQueueFactory factory = RequestQueueFactory.getInstance(mContext);
    // Asks the factory for the queue of type TYPE_MUSIC, passing 1 as the second argument, and
    // stores it in the shared static field.
    mRequestQuene = factory.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MUSIC, 1);
  }

  /**
   * Takes no input; the reply's catalogue list is sent as the message obj on success.
   */
  @Override
  public void requestCategoryList() {
    // 组装url
    StringBuilder sBuilder = new StringBuilder();
    // The URL is plain concatenation of a base string and a path string, with no separator added,
    // so the two resources must join correctly on their own. The same base is used by every
    // request in this class.
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_category_list));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<EmptyBody> req = new HttpEntityRequest<>();
    // Even with no parameters, an EmptyBody is set so the server still receives the usual envelope
    // shape.
    req.setBody(new EmptyBody());
    logger.d("request:" + req.toString());
    
    // 组装http请求
    JacksonRequest<HttpEntityResponse<MusicCategoryListResponse>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<MusicCategoryListResponse>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<MusicCategoryListResponse>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(), 
            new Response.Listener<HttpEntityResponse<MusicCategoryListResponse>>() {

              // Runs only when the reply was parsed into the typed envelope; network and parse
              // problems go to the error listener instead.
              @Override
              public void onResponse(HttpEntityResponse<MusicCategoryListResponse> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                // Calling equals on the literal means a null result code does not throw here;
                // null, or any code other than "0", such as "1", takes the failure branch.
                if ("0".equals(resCode)) {
                  // success
                  mDispatcher.sendMessage(
                        mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_SUCCESS,
                                    response.getBody().getCatalogList()));
                } else {
                  // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  // A server-side failure sends HTTP_EVENT_GET_CATEGORYLIST_FAIL with the ResponseHead, but a transport error
                  // sends HTTP_EVENT_GET_CATEGORYLIST_FAIL with no obj. The handler must accept both.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                      MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_FAIL, resHead));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  // Only the stack trace is kept; the VolleyError itself is not passed on to the
                  // dispatcher.
                  error.printStackTrace();
                  mDispatcher.sendEmptyMessage(MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_FAIL);
                }
              });
    
    // Queuing returns at once; the listeners run later, after the caller has returned.
    mRequestQuene.add(httpRequest);
  }

  /**
   * The request is declared final because the response listener captures it and sends it back in
   * the result Bundle.
   */
  @Override
  public void requestSongList(final MusicSongListRequest request) {
    // 组装url
    final StringBuilder sBuilder = new StringBuilder();
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_song_list));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<MusicSongListRequest> req = new HttpEntityRequest<>();
    // The caller's request object goes into the envelope as given; this method adds nothing to it.
    req.setBody(request);
    logger.d("request:" + req.toString());
    
    // 组装http请求
    JacksonRequest<HttpEntityResponse<MusicSongListResponse>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<MusicSongListResponse>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<MusicSongListResponse>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(), 
            new Response.Listener<HttpEntityResponse<MusicSongListResponse>>() {

              // Both the success and the failure branch build one Bundle, so the receiver reads a
              // Bundle from obj either way.
              @Override
              public void onResponse(HttpEntityResponse<MusicSongListResponse> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                // The request is echoed back under "request" so the receiver can tell which
                // request this list answers. "songList" is set on success and "resHead" on
                // failure; the HTTP_EVENT_GET_SONGLIST_SUCCESS/HTTP_EVENT_GET_SONGLIST_FAIL handlers read these keys.
                Bundle resBundle = new Bundle();
                resBundle.putParcelable("request", request);
                if ("0".equals(resCode)) {
                  // success
                  resBundle.putParcelableArrayList("songList", (ArrayList) response.getBody().getSongList());
                  mDispatcher.sendMessage(
                        mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS, resBundle));
                } else {
                  // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  // On a server failure, the ResponseHead travels as a Parcelable next to the
                  // echoed request under "resHead".
                  resBundle.putParcelable("resHead", resHead);
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                      MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL, resBundle));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  error.printStackTrace();
                  // A transport error sends a bare HTTP_EVENT_GET_SONGLIST_FAIL with no Bundle, so the handler gets
                  // neither the original request nor a ResponseHead. It must cope with a null obj.
                  mDispatcher.sendEmptyMessage(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL);
                }
              });
    
    mRequestQuene.add(httpRequest);
  }
  

  /**
   * The request parameter is not final because only the envelope, not the listener, uses it; the
   * search results are sent without echoing the request.
   */
  @Override
  public void requestSearch(MusicSearchRequest request) {
    // 组装url
    final StringBuilder sBuilder = new StringBuilder();
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_search));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<MusicSearchRequest> req = new HttpEntityRequest<>();
    // Unlike the song list call, search does not send the request back, so two searches in flight
    // give results the receiver cannot match to their queries.
    req.setBody(request);
    logger.d("search request:" + req.toString());
    logger.d("search uri:" + uri);
    
    // 组装http请求
    JacksonRequest<HttpEntityResponse<MusicSongListResponse>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<MusicSongListResponse>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<MusicSongListResponse>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(), 
            new Response.Listener<HttpEntityResponse<MusicSongListResponse>>() {

              @Override
              public void onResponse(HttpEntityResponse<MusicSongListResponse> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                // The code is read from the head a second time for this test; it holds the same
                // value as resCode, which is used only in the error log.
                if ("0".equals(resHead.getResCode())) {
                  // success
                  MusicSongListResponse body = response.getBody();
                  // Only the song list from the body is sent, not the whole body, so other fields
                  // of MusicSongListResponse are dropped.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                              MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_SUCCESS, body.getSongList()));
                } else {
                  // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  // Failure carries the ResponseHead as obj, so the receiver can read the server's
                  // result code.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                              MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_FAIL, resHead));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  // The trace is printed first, then the failure message goes out with no obj.
                  error.printStackTrace();
                  // The error path sends HTTP_EVENT_SEARCH_FAIL with a null obj, while a server failure carries the
                  // ResponseHead.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_FAIL));
                }
              });
    
    // Only search sets its own retry policy: a 30 s timeout, 1 retry and a backoff multiplier of
    // 1.0. Volley's DefaultRetryPolicy adds timeout × multiplier on each retry, so the retry waits
    // 30000 + 30000 = 60000 ms; worst case is about 30 s + 60 s = 90 s before the error listener
    // runs.
    httpRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0F));
    // The policy must be set before queuing, since the queue reads it when it sends the request.
    mRequestQuene.add(httpRequest);
  }

  /**
   * The whole MusicItem is kept in final so both listeners can put it back into their result
   * objects.
   */
  @Override
  public void requestLyric(final MusicItem infoRequest) {
    // 组装url
    final StringBuilder sBuilder = new StringBuilder();
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_lyric));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<MusicLyricRequest> req = new HttpEntityRequest<>();
    // Only the song id from the item goes into the request body.
    req.setBody(new MusicLyricRequest(infoRequest.getSongId()));
    logger.d("lyric request:" + req.toString());
    
    JacksonRequest<HttpEntityResponse<MusicLyricResponse>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<MusicLyricResponse>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<MusicLyricResponse>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(),  
            new Response.Listener<HttpEntityResponse<MusicLyricResponse>>() {

              @Override
              public void onResponse(HttpEntityResponse<MusicLyricResponse> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                // The whole song item is kept in the closure and echoed back, while only its id
                // goes over the wire. This lets the HTTP_EVENT_GET_LYRIC_SUCCESS receiver attach the lyric to the right
                // song.
                MusicLyricResponse acRes = new MusicLyricResponse();
                acRes.setmInfo(infoRequest);
                // acRes is built before the branch, so success sends it with both song and lyric,
                // while failure sends the head instead and ignores acRes.
                if ("0".equals(resCode)) {
                  // success
                  acRes.setLyric(response.getBody().getLyric());
                  // On success, obj is a fresh MusicLyricResponse holding the original item and
                  // the returned lyric, not the parsed body itself.
                  mDispatcher.sendMessage(
                        mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_SUCCESS, acRes));
                } else {
                  // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  // A server failure sends only the head, so in this case the receiver cannot tell
                  // which song's lyric failed.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                      MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_FAIL, resHead));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  error.printStackTrace();
                  // A new object is built here rather than shared with the response listener,
                  // because each listener runs on its own.
                  MusicLyricResponse acRes = new MusicLyricResponse();
                  acRes.setmInfo(infoRequest);
                  // A transport error on a lyric request still sends HTTP_EVENT_GET_LYRIC_FAIL, but with a
                  // MusicLyricResponse that carries the song and no lyric. A server failure sends
                  // HTTP_EVENT_GET_LYRIC_FAIL with a ResponseHead instead. The HTTP_EVENT_GET_LYRIC_FAIL handler must check the object's
                  // type.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                      MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_FAIL, acRes));
                }
              });
    
    // Lyric requests use the queue's usual timing; only search changes its retry policy.
    mRequestQuene.add(httpRequest);
  }

  /**
   * The favourite list arrives in the same MusicSongListResponse shape as song lists, but is
   * reported as HTTP_EVENT_GET_FAV_LIST_SUCCESS/HTTP_EVENT_GET_FAV_LIST_FAIL.
   */
  @Override
  public void requestFavList() {
  // 组装url
    StringBuilder sBuilder = new StringBuilder();
    // This uses the favourite-list path, a different resource from url_music_fav, which the add
    // and cancel calls share.
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_get_favlist));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<EmptyBody> req = new HttpEntityRequest<>();
    // As with the category list, an empty body keeps the envelope shape.
    req.setBody(new EmptyBody());
    // The URL is logged at info level here, while the other methods log only the envelope, apart
    // from search, which also logs its URI.
    logger.i("request url :"+uri);
    logger.d("request:" + req.toString());
    
    // 组装http请求
    JacksonRequest<HttpEntityResponse<MusicSongListResponse>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<MusicSongListResponse>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<MusicSongListResponse>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(), 
            new Response.Listener<HttpEntityResponse<MusicSongListResponse>>() {

              @Override
              public void onResponse(HttpEntityResponse<MusicSongListResponse> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                // The same "0" rule applies: any other code, or null, is a failure.
                if ("0".equals(resCode)) {
                  // success
                  mDispatcher.sendMessage(
                        mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_SUCCESS,
                                    response.getBody().getSongList()));
                } else {
                  // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  // A server failure sends the head; this class does not touch the local favourite
                  // store on any favourite-list path.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                      MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_FAIL, resHead));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  error.printStackTrace();
                  // sendEmptyMessage gives the receiver a message whose obj is null.
                  mDispatcher.sendEmptyMessage(MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_FAIL);
                }
              });
    
    // The method returns before the list arrives; the result reaches the dispatcher later.
    mRequestQuene.add(httpRequest);
    
  }

  /**
   * The item is final because, on success, the listener hands this same object to the local
   * database.
   */
  @Override
  public void addFav(final MusicItem infoRequest) {
    // A single item is wrapped in a one-element list so the payload has the same shape as the list
    // version of addFav.
    List<MusicItem> mList = new ArrayList<>();
    mList.add(infoRequest);
    MusicFavRequest request = new MusicFavRequest();
    // The add methods set operation type "1" and the cancel methods set "2"; all four post to the
    // same url_music_fav path, so this field alone sets them apart.
    request.setOperaType("1");
    request.setSongList(mList);
    
    // 组装url
    StringBuilder sBuilder = new StringBuilder();
    // The URL is built after the body here; the order has no effect since neither step depends on
    // the other.
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_fav));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<MusicFavRequest> req = new HttpEntityRequest<>();
    req.setBody(request);
    logger.d("addFav request:" + req.toString());
    
    // 组装http请求
    JacksonRequest<HttpEntityResponse<EmptyBody>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<EmptyBody>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<EmptyBody>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(), 
            new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

              // The favourite calls use BaseResponseListener and override onBaseResponse instead
              // of onResponse as the other calls do.
              @Override
              public void onBaseResponse(HttpEntityResponse<EmptyBody> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                // The local database is written only inside this branch, so a server failure or a
                // transport error leaves local favourites unchanged.
                if ("0".equals(resCode)) { // success
                  // The database write runs before the success message is sent, so a handler that
                  // reads local favourites on HTTP_EVENT_ADD_FAV_SUCCESS already sees the new
                  // item.
                  MusicController.getInstance().getDBController().addFav(infoRequest);
                  // Success carries no obj; the receiver is not told which item was added.
                  mDispatcher.sendMessage(
                        mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS));
                } else { // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  // A server failure sends the head as obj, while the error listener below sends
                  // no obj.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                                              MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, resHead));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  error.printStackTrace();
                  // obtainMessage without an obj leaves obj null, the same outcome as
                  // sendEmptyMessage in the other methods.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL));
                }
              });
    
    // Repeated calls for the same item each queue their own request; nothing here removes
    // duplicates.
    mRequestQuene.add(httpRequest);
  }
  
  /**
   * Posts the whole list in one request with the same HTTP_EVENT_ADD_FAV_SUCCESS/HTTP_EVENT_ADD_FAV_FAIL codes as the single-item add. The
   * receiver cannot tell which of the two methods sent the message.
   */
  @Override
  public void addFav(final List<MusicItem> list) {
    // The caller's list goes into the request as given; an empty list is not rejected and is
    // posted as is.
    MusicFavRequest request = new MusicFavRequest();
    request.setOperaType("1");
    // The listener later passes this same list object to the database, so changes the caller makes
    // to the list before the reply arrives will change what is stored locally.
    request.setSongList(list);
    
    // 组装url
    StringBuilder sBuilder = new StringBuilder();
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_fav));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<MusicFavRequest> req = new HttpEntityRequest<>();
    req.setBody(request);
    logger.d("addFav request:" + req.toString());
    
    // 组装http请求
    JacksonRequest<HttpEntityResponse<EmptyBody>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<EmptyBody>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<EmptyBody>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(), 
            new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

              @Override
              public void onBaseResponse(HttpEntityResponse<EmptyBody> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                if ("0".equals(resCode)) { // success
                  // The whole list is written to the local database in one call, and only after
                  // the server's "0".
                  MusicController.getInstance().getDBController().addFav(list);
                  mDispatcher.sendMessage(
                      mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS));
                } else { // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                                              MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, resHead));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  error.printStackTrace();
                  // As with the single-item add, a transport error sends HTTP_EVENT_ADD_FAV_FAIL
                  // with a null obj.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL));
                }
              });
    
    mRequestQuene.add(httpRequest);
  }

  /**
   * Mirrors the single-item addFav, but with operation type "2" and a local cancel on success.
   */
  @Override
  public void cancelFav(final MusicItem infoRequest) {
    List<MusicItem> mList = new ArrayList<>();
    mList.add(infoRequest);
    MusicFavRequest request = new MusicFavRequest();
    // "2" is what sets this request apart from an add, since the URL and body shape are the same.
    request.setOperaType("2");
    request.setSongList(mList);
    
    // 组装url
    final StringBuilder sBuilder = new StringBuilder();
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_fav));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<MusicFavRequest> req = new HttpEntityRequest<>();
    req.setBody(request);
    logger.d("cancelFav request:" + req.toString());
    
    // 组装http请求
    JacksonRequest<HttpEntityResponse<EmptyBody>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<EmptyBody>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<EmptyBody>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(), 
            new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

              @Override
              public void onBaseResponse(HttpEntityResponse<EmptyBody> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                if ("0".equals(resCode)) { // success
                  // The local removal happens only once the server confirms; failure and error
                  // leave the item in local favourites.
                  MusicController.getInstance().getDBController().cancelFav(infoRequest);
                  mDispatcher.sendMessage(
                        mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS));
                } else { // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  // The failure obj is the ResponseHead, the same shape as the add failure.
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, 
                                                                    resHead));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  error.printStackTrace();
                  // A transport error sends no obj, so the receiver cannot read a server result
                  // code on this path.
                  mDispatcher.sendMessage(
                          mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL));
                }
              });
    
    mRequestQuene.add(httpRequest);
  }
  
  /**
   * The list is final because the listener passes it to the database's list cancel on success.
   */
  @Override
  public void cancelFav(final List<MusicItem> list) {
    MusicFavRequest request = new MusicFavRequest();
    request.setOperaType("2");
    // The caller's list is used directly; an empty list is sent unchanged.
    request.setSongList(list);
    
    // 组装url
    final StringBuilder sBuilder = new StringBuilder();
    sBuilder.append(mContext.getString(R.string.url_tsp_local))
            .append(mContext.getString(R.string.url_music_fav));
    String uri = sBuilder.toString();
    
    // 组装参数
    HttpEntityRequest<MusicFavRequest> req = new HttpEntityRequest<>();
    req.setBody(request);
    logger.d("cancelFav request:" + req.toString());
    
    // 组装http请求
    JacksonRequest<HttpEntityResponse<EmptyBody>> httpRequest = 
        new JacksonRequest<HttpEntityResponse<EmptyBody>>(Method.POST, 
            uri, req, new TypeReference<HttpEntityResponse<EmptyBody>>() {},
            HttpUtils.getCommHttpHeader(mContext), MobileApplication.getInstance(),  
            new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

              @Override
              public void onBaseResponse(HttpEntityResponse<EmptyBody> response) {
                // notify
                ResponseHead resHead = response.getHead();
                String resCode = resHead.getResCode();
                logger.d("receive response：" + response.toString());
                if ("0".equals(resCode)) { // success
                  // Like the list add, the database receives the caller's own list object when the
                  // reply comes, not a copy made when the call was made.
                  MusicController.getInstance().getDBController().cancelFav(list);
                  mDispatcher.sendMessage(
                      mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS));
                } else { // failed
                  logger.e("---------------------------receive error code:" + resCode);
                  mDispatcher.sendMessage(mDispatcher.obtainMessage(
                                  MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, resHead));
                }
              }
            }, 
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  error.printStackTrace();
                  // The single-item and list cancels send the same codes, so the receiver cannot
                  // tell which call failed.
                  mDispatcher.sendMessage(
                                  mDispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL));
                }
              });
    
    // As with every method here, queuing is the last step, and nothing is sent to the dispatcher
    // until a listener runs.
    mRequestQuene.add(httpRequest);
  }
  
}
