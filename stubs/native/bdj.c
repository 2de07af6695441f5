/*
 * Stands in for the Blu-ray player's native library "bdj" (System.loadLibrary("bdj") in
 * com.draratro.bdjstack.init.Init). It holds no logic: each JNI function only forwards to the static
 * method of the same name in the Java stand-ins in stubs/java/player/ (player.<DeclaringClass>; the
 * native of com.draratro.bdjstack.org.dvb.event.Init goes to player.EventInit); an instance native
 * passes its object first. If a stand-in class or method is missing, the lookup's pending
 * NoClassDefFoundError/NoSuchMethodError is left for the Java caller and a zero value is returned.
 * Generated from the native declarations in src/main/java.
 */
#include <jni.h>

/* Finds the stand-in class once (kept as a global ref in *cls) and the static method once (*mid). */
static jclass look(JNIEnv *env, jclass *cls, const char *cname, jmethodID *mid, const char *name,
                   const char *sig)
{
    if (*cls == NULL) {
        jclass local = (*env)->FindClass(env, cname);
        if (local == NULL)
            return NULL;
        *cls = (jclass) (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
        if (*cls == NULL)
            return NULL;
    }
    if (*mid == NULL && (*mid = (*env)->GetStaticMethodID(env, *cls, name, sig)) == NULL)
        return NULL;
    return *cls;
}

/* R: JNI return type, T: Call<T>Method, S: stand-in class (player/S), N: method, G: its descriptor,
 * F: JNI function name (J(n): Java_<declaring class>_n), P: JNI parameters, A: the call's arguments
 * (env, c, m, ...); SELF: the declaring class's descriptor, which an instance native passes first. */
#define LOOK(S, N, G) static jmethodID m; jclass c = look(env, &cls_##S, "player/" #S, &m, N, G)
#define FWD(R, T, S, N, G, F, P, A) \
    JNIEXPORT R JNICALL F P { LOOK(S, N, G); return c ? (*env)->CallStatic##T##Method A : 0; }
#define FWDV(S, N, G, F, P, A) \
    JNIEXPORT void JNICALL F P { LOOK(S, N, G); if (c) (*env)->CallStaticVoidMethod A; }


/* com.draratro.bdjstack.init.Init -> player.Init */
static jclass cls_Init;
#undef J
#define J(n) Java_com_draratro_bdjstack_init_Init_##n
FWDV(Init, "initJni", "()V", J(initJni), (JNIEnv *env, jclass cl), (env, c, m))
FWDV(Init, "startCore", "(Z)V", J(startCore), (JNIEnv *env, jclass cl, jboolean a0), (env, c, m, a0))
FWDV(Init, "enableStdio", "(Z)V", J(enableStdio), (JNIEnv *env, jclass cl, jboolean a0), (env, c, m, a0))
FWDV(Init, "initLogSocket", "(I)V", J(initLogSocket), (JNIEnv *env, jclass cl, jint a0), (env, c, m, a0))
FWDV(Init, "removeFiles", "(Ljava/lang/String;)V", J(removeFiles), (JNIEnv *env, jclass cl, jstring a0), (env, c, m, a0))

/* com.draratro.bdjstack.javax.media.content.dripfeed.Player -> player.Player */
static jclass cls_Player;
#undef J
#define J(n) Java_com_draratro_bdjstack_javax_media_content_dripfeed_Player_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/javax/media/content/dripfeed/Player;"
FWD(jboolean, Boolean, Player, "startPlayFrames", "(" SELF ")Z", J(startPlayFrames), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, Player, "playFrame", "(" SELF "[B)Z", J(playFrame), (JNIEnv *env, jobject self, jbyteArray a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, Player, "stopPlayFrames", "(" SELF ")Z", J(stopPlayFrames), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine -> player.PlaybackControlEngine */
static jclass cls_PlaybackControlEngine;
#undef J
#define J(n) Java_com_draratro_bdjstack_javax_media_controls_PlaybackControlEngine_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/javax/media/controls/PlaybackControlEngine;"
FWD(jint, Int, PlaybackControlEngine, "getCurrentPlayItemId", "(" SELF ")I", J(getCurrentPlayItemId), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jfloat, Float, PlaybackControlEngine, "setRate", "(" SELF "F)F", J(setRate), (JNIEnv *env, jobject self, jfloat a0), (env, c, m, self, a0))
FWD(jfloat, Float, PlaybackControlEngine, "getRate", "(" SELF ")F", J(getRate), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jfloat, Float, PlaybackControlEngine, "checkRate", "(" SELF "F)F", J(checkRate), (JNIEnv *env, jobject self, jfloat a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "playPlayList", "(" SELF "I)Z", J(playPlayList), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "stopPlay", "(" SELF "Z)Z", J(stopPlay), (JNIEnv *env, jobject self, jboolean a0), (env, c, m, self, a0))
FWD(jlong, Long, PlaybackControlEngine, "getPlayableTime", "(" SELF ")J", J(getPlayableTime), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "playPlayListAtTime", "(" SELF "IJ)Z", J(playPlayListAtTime), (JNIEnv *env, jobject self, jint a0, jlong a1), (env, c, m, self, a0, a1))
FWD(jlong, Long, PlaybackControlEngine, "getCurrentPosition", "(" SELF ")J", J(getCurrentPosition), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(PlaybackControlEngine, "setStopPosition", "(" SELF "J)V", J(setStopPosition), (JNIEnv *env, jobject self, jlong a0), (env, c, m, self, a0))
FWD(jint, Int, PlaybackControlEngine, "getCurrentFrameRate", "(" SELF "Z)I", J(getCurrentFrameRate), (JNIEnv *env, jobject self, jboolean a0), (env, c, m, self, a0))
FWDV(PlaybackControlEngine, "waitMediaPresentation", "(" SELF ")V", J(waitMediaPresentation), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(PlaybackControlEngine, "addEventTime", "(" SELF "J)V", J(addEventTime), (JNIEnv *env, jobject self, jlong a0), (env, c, m, self, a0))
FWDV(PlaybackControlEngine, "removeEventTime", "(" SELF "J)V", J(removeEventTime), (JNIEnv *env, jobject self, jlong a0), (env, c, m, self, a0))
FWDV(PlaybackControlEngine, "clearEventTime", "(" SELF ")V", J(clearEventTime), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "skipToNextEntryMark", "(" SELF ")Z", J(skipToNextEntryMark), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "skipToNextLinkPoint", "(" SELF ")Z", J(skipToNextLinkPoint), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "skipToPrevEntryMark", "(" SELF ")Z", J(skipToPrevEntryMark), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "skipToPrevLinkPoint", "(" SELF ")Z", J(skipToPrevLinkPoint), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "skipToPlayListMark", "(" SELF "I)Z", J(skipToPlayListMark), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "skipToPlayListItem", "(" SELF "I)Z", J(skipToPlayListItem), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "playPlayListAtMark", "(" SELF "II)Z", J(playPlayListAtMark), (JNIEnv *env, jobject self, jint a0, jint a1), (env, c, m, self, a0, a1))
FWD(jboolean, Boolean, PlaybackControlEngine, "playPlayListAtItem", "(" SELF "II)Z", J(playPlayListAtItem), (JNIEnv *env, jobject self, jint a0, jint a1), (env, c, m, self, a0, a1))
FWD(jboolean, Boolean, PlaybackControlEngine, "accessiblePlayList", "(" SELF "I)Z", J(accessiblePlayList), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jint, Int, PlaybackControlEngine, "getPrimaryAudioStream", "(" SELF ")I", J(getPrimaryAudioStream), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jint, Int, PlaybackControlEngine, "getSecondaryAudioStream", "(" SELF ")I", J(getSecondaryAudioStream), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jintArray, Object, PlaybackControlEngine, "getAllPrimaryAudioStreams", "(" SELF ")[I", J(getAllPrimaryAudioStreams), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jintArray, Object, PlaybackControlEngine, "getAllSecondaryAudioStreams", "(" SELF ")[I", J(getAllSecondaryAudioStreams), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jstring, Object, PlaybackControlEngine, "getPrimaryAudioLang", "(" SELF ")Ljava/lang/String;", J(getPrimaryAudioLang), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jstring, Object, PlaybackControlEngine, "getSecondaryAudioLang", "(" SELF ")Ljava/lang/String;", J(getSecondaryAudioLang), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jobjectArray, Object, PlaybackControlEngine, "getAllPrimaryAudioLangs", "(" SELF ")[Ljava/lang/String;", J(getAllPrimaryAudioLangs), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jobjectArray, Object, PlaybackControlEngine, "getAllSecondaryAudioLangs", "(" SELF ")[Ljava/lang/String;", J(getAllSecondaryAudioLangs), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "setPrimaryAudioStream", "(" SELF "I)Z", J(setPrimaryAudioStream), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "setSecondaryAudioStream", "(" SELF "I)Z", J(setSecondaryAudioStream), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "setPrimaryAudioLang", "(" SELF "Ljava/lang/String;)Z", J(setPrimaryAudioLang), (JNIEnv *env, jobject self, jstring a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "setSecondaryAudioLang", "(" SELF "Ljava/lang/String;)Z", J(setSecondaryAudioLang), (JNIEnv *env, jobject self, jstring a0), (env, c, m, self, a0))
FWD(jstring, Object, PlaybackControlEngine, "setPrimaryAudioDefaultLang", "(" SELF ")Ljava/lang/String;", J(setPrimaryAudioDefaultLang), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jstring, Object, PlaybackControlEngine, "setSecondaryAudioDefaultLang", "(" SELF ")Ljava/lang/String;", J(setSecondaryAudioDefaultLang), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "isPipSubtitleMode", "(" SELF ")Z", J(isPipSubtitleMode), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "setPipSubtitleMode", "(" SELF "Z)Z", J(setPipSubtitleMode), (JNIEnv *env, jobject self, jboolean a0), (env, c, m, self, a0))
FWD(jint, Int, PlaybackControlEngine, "getSubtitleStream", "(" SELF ")I", J(getSubtitleStream), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jintArray, Object, PlaybackControlEngine, "getAllSubtitleStreams", "(" SELF ")[I", J(getAllSubtitleStreams), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jstring, Object, PlaybackControlEngine, "getSubtitleLang", "(" SELF ")Ljava/lang/String;", J(getSubtitleLang), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jobjectArray, Object, PlaybackControlEngine, "getAllSubtitleLangs", "(" SELF ")[Ljava/lang/String;", J(getAllSubtitleLangs), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "setSubtitleStream", "(" SELF "I)Z", J(setSubtitleStream), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "setSubtitleLang", "(" SELF "Ljava/lang/String;)Z", J(setSubtitleLang), (JNIEnv *env, jobject self, jstring a0), (env, c, m, self, a0))
FWD(jstring, Object, PlaybackControlEngine, "setSubtitleDefaultLang", "(" SELF ")Ljava/lang/String;", J(setSubtitleDefaultLang), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jint, Int, PlaybackControlEngine, "getSubtitleType", "(" SELF ")I", J(getSubtitleType), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jint, Int, PlaybackControlEngine, "getTextSTStyle", "(" SELF ")I", J(getTextSTStyle), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "setTextSTStyle", "(" SELF "I)Z", J(setTextSTStyle), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "getSubtitleDisp", "(" SELF ")Z", J(getSubtitleDisp), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "setSubtitleDisp", "(" SELF "Z)Z", J(setSubtitleDisp), (JNIEnv *env, jobject self, jboolean a0), (env, c, m, self, a0))
FWD(jint, Int, PlaybackControlEngine, "getAngle", "(" SELF ")I", J(getAngle), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jint, Int, PlaybackControlEngine, "getAllAngles", "(" SELF ")I", J(getAllAngles), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "setAngle", "(" SELF "I)Z", J(setAngle), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jint, Int, PlaybackControlEngine, "getGPR", "(" SELF "I)I", J(getGPR), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jint, Int, PlaybackControlEngine, "getPSR", "(" SELF "I)I", J(getPSR), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "setGPR", "(" SELF "II)Z", J(setGPR), (JNIEnv *env, jobject self, jint a0, jint a1), (env, c, m, self, a0, a1))
FWD(jlong, Long, PlaybackControlEngine, "getMaskedUOTable", "(" SELF ")J", J(getMaskedUOTable), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(PlaybackControlEngine, "setMixerMute", "(" SELF "IZ)V", J(setMixerMute), (JNIEnv *env, jobject self, jint a0, jboolean a1), (env, c, m, self, a0, a1))
FWD(jboolean, Boolean, PlaybackControlEngine, "getMixerMute", "(" SELF "I)Z", J(getMixerMute), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jfloat, Float, PlaybackControlEngine, "setMixerGain", "(" SELF "IF)F", J(setMixerGain), (JNIEnv *env, jobject self, jint a0, jfloat a1), (env, c, m, self, a0, a1))
FWD(jfloat, Float, PlaybackControlEngine, "getMixerGain", "(" SELF "I)F", J(getMixerGain), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jfloat, Float, PlaybackControlEngine, "setMixerLevel", "(" SELF "IF)F", J(setMixerLevel), (JNIEnv *env, jobject self, jint a0, jfloat a1), (env, c, m, self, a0, a1))
FWD(jfloat, Float, PlaybackControlEngine, "getMixerLevel", "(" SELF "I)F", J(getMixerLevel), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(PlaybackControlEngine, "setMixerPanLR", "(" SELF "IF)V", J(setMixerPanLR), (JNIEnv *env, jobject self, jint a0, jfloat a1), (env, c, m, self, a0, a1))
FWD(jfloat, Float, PlaybackControlEngine, "getMixerPanLR", "(" SELF "I)F", J(getMixerPanLR), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(PlaybackControlEngine, "setMixerPanFR", "(" SELF "IF)V", J(setMixerPanFR), (JNIEnv *env, jobject self, jint a0, jfloat a1), (env, c, m, self, a0, a1))
FWD(jfloat, Float, PlaybackControlEngine, "getMixerPanFR", "(" SELF "I)F", J(getMixerPanFR), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(PlaybackControlEngine, "setMixerPanPosition", "(" SELF "IFF)V", J(setMixerPanPosition), (JNIEnv *env, jobject self, jint a0, jfloat a1, jfloat a2), (env, c, m, self, a0, a1, a2))
FWDV(PlaybackControlEngine, "setMixerMetadataOn", "(" SELF "Z)V", J(setMixerMetadataOn), (JNIEnv *env, jobject self, jboolean a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "getMixerMetadataOn", "(" SELF ")Z", J(getMixerMetadataOn), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(PlaybackControlEngine, "setSecondaryVideoDisplay", "(" SELF "Z)V", J(setSecondaryVideoDisplay), (JNIEnv *env, jobject self, jboolean a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "getSecondaryVideoDisplay", "(" SELF ")Z", J(getSecondaryVideoDisplay), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(PlaybackControlEngine, "setSecondaryVideoFullScreen", "(" SELF "Z)V", J(setSecondaryVideoFullScreen), (JNIEnv *env, jobject self, jboolean a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "getSecondaryVideoFullScreen", "(" SELF ")Z", J(getSecondaryVideoFullScreen), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, PlaybackControlEngine, "isSecondaryVideoAsyncStream", "(" SELF "I)Z", J(isSecondaryVideoAsyncStream), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "isPipPlayList", "(" SELF "I)Z", J(isPipPlayList), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, PlaybackControlEngine, "setSecondaryVideoStream", "(" SELF "I)Z", J(setSecondaryVideoStream), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jint, Int, PlaybackControlEngine, "getSecondaryVideoStream", "(" SELF ")I", J(getSecondaryVideoStream), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(PlaybackControlEngine, "setAutoplayPlayList", "(" SELF "II)V", J(setAutoplayPlayList), (JNIEnv *env, jobject self, jint a0, jint a1), (env, c, m, self, a0, a1))
FWDV(PlaybackControlEngine, "init", "(" SELF ")V", J(init), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.bdjstack.javax.media.controls.SoundManager -> player.SoundManager */
static jclass cls_SoundManager;
#undef J
#define J(n) Java_com_draratro_bdjstack_javax_media_controls_SoundManager_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/javax/media/controls/SoundManager;"
FWD(jobject, Object, SoundManager, "getIndex", "(" SELF "I)Lcom/draratro/bdjstack/sound/SoundIndex;", J(getIndex), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(SoundManager, "free", "(" SELF "I)V", J(free), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, SoundManager, "bind", "(" SELF "III)Z", J(bind), (JNIEnv *env, jobject self, jint a0, jint a1, jint a2), (env, c, m, self, a0, a1, a2))
FWDV(SoundManager, "unbind", "(" SELF "I)V", J(unbind), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, SoundManager, "stop", "(" SELF "I)Z", J(stop), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, SoundManager, "pause", "(" SELF "I)Z", J(pause), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(SoundManager, "setGainMute", "(" SELF "IZ)V", J(setGainMute), (JNIEnv *env, jobject self, jint a0, jboolean a1), (env, c, m, self, a0, a1))
FWD(jboolean, Boolean, SoundManager, "getGainMute", "(" SELF "I)Z", J(getGainMute), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jfloat, Float, SoundManager, "setGainDB", "(" SELF "IF)F", J(setGainDB), (JNIEnv *env, jobject self, jint a0, jfloat a1), (env, c, m, self, a0, a1))
FWD(jfloat, Float, SoundManager, "getGainDB", "(" SELF "I)F", J(getGainDB), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jfloat, Float, SoundManager, "setGainLevel", "(" SELF "IF)F", J(setGainLevel), (JNIEnv *env, jobject self, jint a0, jfloat a1), (env, c, m, self, a0, a1))
FWD(jfloat, Float, SoundManager, "getGainLevel", "(" SELF "I)F", J(getGainLevel), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(SoundManager, "setPanningLR", "(" SELF "IF)V", J(setPanningLR), (JNIEnv *env, jobject self, jint a0, jfloat a1), (env, c, m, self, a0, a1))
FWD(jfloat, Float, SoundManager, "getPanningLR", "(" SELF "I)F", J(getPanningLR), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(SoundManager, "setPanningFR", "(" SELF "IF)V", J(setPanningFR), (JNIEnv *env, jobject self, jint a0, jfloat a1), (env, c, m, self, a0, a1))
FWD(jfloat, Float, SoundManager, "getPanningFR", "(" SELF "I)F", J(getPanningFR), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(SoundManager, "setPanningPosition", "(" SELF "IFF)V", J(setPanningPosition), (JNIEnv *env, jobject self, jint a0, jfloat a1, jfloat a2), (env, c, m, self, a0, a1, a2))
FWD(jboolean, Boolean, SoundManager, "start", "(" SELF "II)Z", J(start), (JNIEnv *env, jobject self, jint a0, jint a1), (env, c, m, self, a0, a1))
FWD(jint, Int, SoundManager, "alloc", "(" SELF "[BIIZ)I", J(alloc___3BIIZ), (JNIEnv *env, jobject self, jbyteArray a0, jint a1, jint a2, jboolean a3), (env, c, m, self, a0, a1, a2, a3))
FWD(jint, Int, SoundManager, "alloc", "(" SELF "Ljava/io/InputStream;IZ)I", J(alloc__Ljava_io_InputStream_2IZ), (JNIEnv *env, jobject self, jobject a0, jint a1, jboolean a2), (env, c, m, self, a0, a1, a2))
FWD(jint, Int, SoundManager, "getDataId", "(" SELF "I)I", J(getDataId), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(SoundManager, "init", "(" SELF ")V", J(init), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.bdjstack.javax.media.controls.VideoDecoder -> player.VideoDecoder */
static jclass cls_VideoDecoder;
#undef J
#define J(n) Java_com_draratro_bdjstack_javax_media_controls_VideoDecoder_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/javax/media/controls/VideoDecoder;"
FWDV(VideoDecoder, "init", "(" SELF ")V", J(init), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jobject, Object, VideoDecoder, "getInputVideoSize", "(" SELF ")Ljava/awt/Dimension;", J(getInputVideoSize), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jint, Int, VideoDecoder, "getAspectRatio", "(" SELF ")I", J(getAspectRatio), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jobject, Object, VideoDecoder, "getPosition", "(" SELF ")Ljava/awt/Point;", J(getPosition), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jobject, Object, VideoDecoder, "getVideoSize", "(" SELF ")Ljava/awt/Dimension;", J(getVideoSize), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, VideoDecoder, "transform", "(" SELF "IIIIIIII)Z", J(transform), (JNIEnv *env, jobject self, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7), (env, c, m, self, a0, a1, a2, a3, a4, a5, a6, a7))

/* com.draratro.bdjstack.org.bluray.bdplus.StatusImpl -> player.StatusImpl */
static jclass cls_StatusImpl;
#undef J
#define J(n) Java_com_draratro_bdjstack_org_bluray_bdplus_StatusImpl_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/org/bluray/bdplus/StatusImpl;"
FWD(jint, Int, StatusImpl, "get", "(" SELF ")I", J(get), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(StatusImpl, "set", "(" SELF "I)V", J(set), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWDV(StatusImpl, "send", "(" SELF "I)V", J(send), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))

/* com.draratro.bdjstack.org.bluray.storage.BindingunitDataAreaInfo -> player.BindingunitDataAreaInfo */
static jclass cls_BindingunitDataAreaInfo;
#undef J
#define J(n) Java_com_draratro_bdjstack_org_bluray_storage_BindingunitDataAreaInfo_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/org/bluray/storage/BindingunitDataAreaInfo;"
FWD(jlong, Long, BindingunitDataAreaInfo, "getTotalBuSize", "(" SELF ")J", J(getTotalBuSize), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jlong, Long, BindingunitDataAreaInfo, "getFreeBuSize", "(" SELF ")J", J(getFreeBuSize), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.bdjstack.org.bluray.storage.PersistentDataAreaInfo -> player.PersistentDataAreaInfo */
static jclass cls_PersistentDataAreaInfo;
#undef J
#define J(n) Java_com_draratro_bdjstack_org_bluray_storage_PersistentDataAreaInfo_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/org/bluray/storage/PersistentDataAreaInfo;"
FWD(jlong, Long, PersistentDataAreaInfo, "getTotalPsSize", "(" SELF ")J", J(getTotalPsSize), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jlong, Long, PersistentDataAreaInfo, "getMaxPsSize", "(" SELF ")J", J(getMaxPsSize), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.bdjstack.org.bluray.ti.DiscManagerImpl -> player.DiscManagerImpl */
static jclass cls_DiscManagerImpl;
#undef J
#define J(n) Java_com_draratro_bdjstack_org_bluray_ti_DiscManagerImpl_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/org/bluray/ti/DiscManagerImpl;"
FWDV(DiscManagerImpl, "init", "(" SELF ")V", J(init), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.bdjstack.org.bluray.ui.FrameAccurateAnimationClock -> player.FrameAccurateAnimationClock */
static jclass cls_FrameAccurateAnimationClock;
#undef J
#define J(n) Java_com_draratro_bdjstack_org_bluray_ui_FrameAccurateAnimationClock_##n
FWD(jlong, Long, FrameAccurateAnimationClock, "getMicroSeconds", "()J", J(getMicroSeconds), (JNIEnv *env, jclass cl), (env, c, m))

/* com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl -> player.VFSManagerImpl */
static jclass cls_VFSManagerImpl;
#undef J
#define J(n) Java_com_draratro_bdjstack_org_bluray_vfs_VFSManagerImpl_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/org/bluray/vfs/VFSManagerImpl;"
FWD(jboolean, Boolean, VFSManagerImpl, "proxyDisableClip", "(" SELF "Ljava/lang/String;)Z", J(proxyDisableClip), (JNIEnv *env, jobject self, jstring a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, VFSManagerImpl, "proxyEnableClip", "(" SELF "Ljava/lang/String;)Z", J(proxyEnableClip), (JNIEnv *env, jobject self, jstring a0), (env, c, m, self, a0))
FWD(jintArray, Object, VFSManagerImpl, "proxyGetDisabledClipIDs", "(" SELF "I)[I", J(proxyGetDisabledClipIDs), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jint, Int, VFSManagerImpl, "proxyGetState", "(" SELF ")I", J(proxyGetState), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, VFSManagerImpl, "proxyIsEnabledClip", "(" SELF "I)Z", J(proxyIsEnabledClip), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, VFSManagerImpl, "proxyPrepareUpdating", "(" SELF "Ljava/lang/String;Ljava/lang/String;Z)Z", J(proxyPrepareUpdating), (JNIEnv *env, jobject self, jstring a0, jstring a1, jboolean a2), (env, c, m, self, a0, a1, a2))
FWD(jboolean, Boolean, VFSManagerImpl, "proxyRequestUpdating", "(" SELF "Ljava/lang/String;Ljava/lang/String;Z)Z", J(proxyRequestUpdating), (JNIEnv *env, jobject self, jstring a0, jstring a1, jboolean a2), (env, c, m, self, a0, a1, a2))
FWD(jboolean, Boolean, VFSManagerImpl, "isDiscEjected", "()Z", J(isDiscEjected), (JNIEnv *env, jclass cl), (env, c, m))

/* com.draratro.bdjstack.org.dvb.dsmcc.FileCacheManager -> player.FileCacheManager */
static jclass cls_FileCacheManager;
#undef J
#define J(n) Java_com_draratro_bdjstack_org_dvb_dsmcc_FileCacheManager_##n
FWD(jboolean, Boolean, FileCacheManager, "load", "(Ljava/lang/String;)Z", J(load), (JNIEnv *env, jclass cl, jstring a0), (env, c, m, a0))
FWD(jboolean, Boolean, FileCacheManager, "unload", "(Ljava/lang/String;)Z", J(unload), (JNIEnv *env, jclass cl, jstring a0), (env, c, m, a0))

/* com.draratro.bdjstack.org.dvb.event.Init -> player.EventInit */
static jclass cls_EventInit;
#undef J
#define J(n) Java_com_draratro_bdjstack_org_dvb_event_Init_##n
FWDV(EventInit, "registerKeyEventCallback", "(Lorg/dvb/event/EventManager;)V", J(registerKeyEventCallback), (JNIEnv *env, jclass cl, jobject a0), (env, c, m, a0))

/* com.draratro.bdjstack.security.aacs.AACSOnline -> player.AACSOnline */
static jclass cls_AACSOnline;
#undef J
#define J(n) Java_com_draratro_bdjstack_security_aacs_AACSOnline_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/security/aacs/AACSOnline;"
FWD(jbyteArray, Object, AACSOnline, "getNonce", "(" SELF ")[B", J(getNonce), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(AACSOnline, "clearNonce", "(" SELF "I)V", J(clearNonce), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, AACSOnline, "setPermission", "(" SELF "[BI)Z", J(setPermission), (JNIEnv *env, jobject self, jbyteArray a0, jint a1), (env, c, m, self, a0, a1))
FWD(jboolean, Boolean, AACSOnline, "checkPermission", "(" SELF "I)Z", J(checkPermission), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, AACSOnline, "isCacheable", "(" SELF ")Z", J(isCacheable), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jbyteArray, Object, AACSOnline, "getVolumeID", "(" SELF ")[B", J(getVolumeID), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jbyteArray, Object, AACSOnline, "getPMSN", "(" SELF ")[B", J(getPMSN), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jbyteArray, Object, AACSOnline, "getContentCertID", "(" SELF ")[B", J(getContentCertID), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jbyteArray, Object, AACSOnline, "getDeviceBindingID", "(" SELF ")[B", J(getDeviceBindingID), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.bdjstack.system.BDJModule -> player.BDJModule */
static jclass cls_BDJModule;
#undef J
#define J(n) Java_com_draratro_bdjstack_system_BDJModule_##n
#undef SELF
#define SELF "Lcom/draratro/bdjstack/system/BDJModule;"
FWDV(BDJModule, "selectTitle", "(" SELF "I)V", J(selectTitle), (JNIEnv *env, jobject self, jint a0), (env, c, m, self, a0))

/* com.draratro.gemstack.io.FilePath -> player.FilePath */
static jclass cls_FilePath;
#undef J
#define J(n) Java_com_draratro_gemstack_io_FilePath_##n
FWD(jboolean, Boolean, FilePath, "n_delete", "(Ljava/lang/String;)Z", J(n_1delete), (JNIEnv *env, jclass cl, jstring a0), (env, c, m, a0))
FWD(jboolean, Boolean, FilePath, "n_stat", "(Ljava/lang/String;[J)Z", J(n_1stat), (JNIEnv *env, jclass cl, jstring a0, jlongArray a1), (env, c, m, a0, a1))
FWD(jboolean, Boolean, FilePath, "n_mkdir", "(Ljava/lang/String;)Z", J(n_1mkdir), (JNIEnv *env, jclass cl, jstring a0), (env, c, m, a0))
FWD(jlong, Long, FilePath, "n_opendir", "(Ljava/lang/String;)J", J(n_1opendir), (JNIEnv *env, jclass cl, jstring a0), (env, c, m, a0))
FWDV(FilePath, "n_closedir", "(J)V", J(n_1closedir), (JNIEnv *env, jclass cl, jlong a0), (env, c, m, a0))
FWD(jstring, Object, FilePath, "n_readdir", "(J)Ljava/lang/String;", J(n_1readdir), (JNIEnv *env, jclass cl, jlong a0), (env, c, m, a0))
FWD(jboolean, Boolean, FilePath, "n_rename", "(Ljava/lang/String;Ljava/lang/String;)Z", J(n_1rename), (JNIEnv *env, jclass cl, jstring a0, jstring a1), (env, c, m, a0, a1))
FWD(jstring, Object, FilePath, "n_makecanonical", "(Ljava/lang/String;)Ljava/lang/String;", J(n_1makecanonical), (JNIEnv *env, jclass cl, jstring a0), (env, c, m, a0))

/* com.draratro.gemstack.io.factories.jar.JarEntryInputStream -> player.JarEntryInputStream */
static jclass cls_JarEntryInputStream;
#undef J
#define J(n) Java_com_draratro_gemstack_io_factories_jar_JarEntryInputStream_##n
#undef SELF
#define SELF "Lcom/draratro/gemstack/io/factories/jar/JarEntryInputStream;"
FWDV(JarEntryInputStream, "setProxy", "(" SELF "Ljava/io/FileDescriptor;Lcom/ibm/oti/bdj/io/BDJFileDescriptor;)V", J(setProxy), (JNIEnv *env, jobject self, jobject a0, jobject a1), (env, c, m, self, a0, a1))
FWD(jobject, Object, JarEntryInputStream, "getProxy", "(" SELF "Ljava/io/FileDescriptor;)Lcom/ibm/oti/bdj/io/BDJFileDescriptor;", J(getProxy), (JNIEnv *env, jobject self, jobject a0), (env, c, m, self, a0))

/* com.draratro.gemstack.io.factories.jar.JarRandomAccessFile -> player.JarRandomAccessFile */
static jclass cls_JarRandomAccessFile;
#undef J
#define J(n) Java_com_draratro_gemstack_io_factories_jar_JarRandomAccessFile_##n
#undef SELF
#define SELF "Lcom/draratro/gemstack/io/factories/jar/JarRandomAccessFile;"
FWDV(JarRandomAccessFile, "setProxy", "(" SELF "Ljava/io/FileDescriptor;Lcom/ibm/oti/bdj/io/BDJFileDescriptor;)V", J(setProxy), (JNIEnv *env, jobject self, jobject a0, jobject a1), (env, c, m, self, a0, a1))
FWD(jobject, Object, JarRandomAccessFile, "getProxy", "(" SELF "Ljava/io/FileDescriptor;)Lcom/ibm/oti/bdj/io/BDJFileDescriptor;", J(getProxy), (JNIEnv *env, jobject self, jobject a0), (env, c, m, self, a0))

/* com.draratro.gemstack.org.dvb.application.AppProxyImpl -> player.AppProxyImpl */
static jclass cls_AppProxyImpl;
#undef J
#define J(n) Java_com_draratro_gemstack_org_dvb_application_AppProxyImpl_##n
FWDV(AppProxyImpl, "n_initialisation", "()V", J(n_1initialisation), (JNIEnv *env, jclass cl), (env, c, m))
FWD(jobject, Object, AppProxyImpl, "n_getMaster", "(II)Lorg/dvb/application/AppID;", J(n_1getMaster), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))
FWD(jint, Int, AppProxyImpl, "n_getState", "(II)I", J(n_1getState), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))
FWDV(AppProxyImpl, "n_load", "(IIII)V", J(n_1load), (JNIEnv *env, jclass cl, jint a0, jint a1, jint a2, jint a3), (env, c, m, a0, a1, a2, a3))
FWDV(AppProxyImpl, "n_init", "(IIII)V", J(n_1init), (JNIEnv *env, jclass cl, jint a0, jint a1, jint a2, jint a3), (env, c, m, a0, a1, a2, a3))
FWDV(AppProxyImpl, "n_start", "(IIII)V", J(n_1start), (JNIEnv *env, jclass cl, jint a0, jint a1, jint a2, jint a3), (env, c, m, a0, a1, a2, a3))
FWDV(AppProxyImpl, "n_startWithArgs", "(IIII[Ljava/lang/String;I)V", J(n_1startWithArgs), (JNIEnv *env, jclass cl, jint a0, jint a1, jint a2, jint a3, jobjectArray a4, jint a5), (env, c, m, a0, a1, a2, a3, a4, a5))
FWDV(AppProxyImpl, "n_stop", "(IIZ)V", J(n_1stop), (JNIEnv *env, jclass cl, jint a0, jint a1, jboolean a2), (env, c, m, a0, a1, a2))
FWDV(AppProxyImpl, "n_pause", "(II)V", J(n_1pause), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))
FWD(jboolean, Boolean, AppProxyImpl, "n_hasBeenStarted", "(II)Z", J(n_1hasBeenStarted), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))

/* com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl -> player.AppsDatabaseImpl */
static jclass cls_AppsDatabaseImpl;
#undef J
#define J(n) Java_com_draratro_gemstack_org_dvb_application_AppsDatabaseImpl_##n
#undef SELF
#define SELF "Lcom/draratro/gemstack/org/dvb/application/AppsDatabaseImpl;"
FWDV(AppsDatabaseImpl, "n_init", "(" SELF ")V", J(n_1init), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(AppsDatabaseImpl, "n_enableCallbacks", "()V", J(n_1enableCallbacks), (JNIEnv *env, jclass cl), (env, c, m))
FWDV(AppsDatabaseImpl, "n_disableCallbacks", "()V", J(n_1disableCallbacks), (JNIEnv *env, jclass cl), (env, c, m))
FWD(jint, Int, AppsDatabaseImpl, "n_getSize", "()I", J(n_1getSize), (JNIEnv *env, jclass cl), (env, c, m))
FWD(jobjectArray, Object, AppsDatabaseImpl, "n_getAvailableAppIds", "()[Lorg/dvb/application/AppID;", J(n_1getAvailableAppIds), (JNIEnv *env, jclass cl), (env, c, m))
FWD(jobject, Object, AppsDatabaseImpl, "n_getAttributesFromId", "(II)Lorg/dvb/application/AppAttributes;", J(n_1getAttributesFromId), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))
FWD(jboolean, Boolean, AppsDatabaseImpl, "n_isAvailable", "(II)Z", J(n_1isAvailable), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))
FWD(jint, Int, AppsDatabaseImpl, "n_getAppKeyFromId", "(II)I", J(n_1getAppKeyFromId), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))
FWD(jboolean, Boolean, AppsDatabaseImpl, "n_acceptRunningApp", "(II)Z", J(n_1acceptRunningApp), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))
FWD(jboolean, Boolean, AppsDatabaseImpl, "n_acceptCurrService", "(II)Z", J(n_1acceptCurrService), (JNIEnv *env, jclass cl, jint a0, jint a1), (env, c, m, a0, a1))

/* com.draratro.gemstack.org.havi.ui.HBackgroundImageDecoder -> player.HBackgroundImageDecoder */
static jclass cls_HBackgroundImageDecoder;
#undef J
#define J(n) Java_com_draratro_gemstack_org_havi_ui_HBackgroundImageDecoder_##n
#undef SELF
#define SELF "Lcom/draratro/gemstack/org/havi/ui/HBackgroundImageDecoder;"
FWD(jobject, Object, HBackgroundImageDecoder, "load", "(" SELF "[B)Lcom/draratro/gemstack/org/havi/ui/HBackgroundImageData;", J(load), (JNIEnv *env, jobject self, jbyteArray a0), (env, c, m, self, a0))
FWD(jboolean, Boolean, HBackgroundImageDecoder, "display", "(" SELF "[BIIII)Z", J(display), (JNIEnv *env, jobject self, jbyteArray a0, jint a1, jint a2, jint a3, jint a4), (env, c, m, self, a0, a1, a2, a3, a4))
FWDV(HBackgroundImageDecoder, "init", "(" SELF ")V", J(init), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.gemstack.resources.ResourceManager -> player.ResourceManager */
static jclass cls_ResourceManager;
#undef J
#define J(n) Java_com_draratro_gemstack_resources_ResourceManager_##n
#undef SELF
#define SELF "Lcom/draratro/gemstack/resources/ResourceManager;"
FWDV(ResourceManager, "initJNI", "(" SELF ")V", J(initJNI), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, ResourceManager, "reserveStream", "(" SELF ")Z", J(reserveStream), (JNIEnv *env, jobject self), (env, c, m, self))
FWDV(ResourceManager, "releaseStream", "(" SELF ")V", J(releaseStream), (JNIEnv *env, jobject self), (env, c, m, self))
FWD(jboolean, Boolean, ResourceManager, "hasStream", "(" SELF ")Z", J(hasStream), (JNIEnv *env, jobject self), (env, c, m, self))

/* com.draratro.mhpstack.debug.DebugOutput -> player.DebugOutput */
static jclass cls_DebugOutput;
#undef J
#define J(n) Java_com_draratro_mhpstack_debug_DebugOutput_##n
FWDV(DebugOutput, "setNativeDebugFlag", "(IZ)V", J(setNativeDebugFlag), (JNIEnv *env, jclass cl, jint a0, jboolean a1), (env, c, m, a0, a1))

/* com.draratro.mhpstack.mhpsupport.appsupport.AppObjectRegistry -> player.AppObjectRegistry */
static jclass cls_AppObjectRegistry;
#undef J
#define J(n) Java_com_draratro_mhpstack_mhpsupport_appsupport_AppObjectRegistry_##n
FWDV(AppObjectRegistry, "n_init", "()V", J(n_1init), (JNIEnv *env, jclass cl), (env, c, m))
