/*
 * Loads keyboard sound sets from zip files in the app assets, caches them by name in a concurrent
 * map, and plays key sounds through each set's SoundPool. Each play method posts a task with an 80
 * ms delay to a Handler. The task looks up the named set, loads it from assets on a miss, then
 * picks a sound id by flash key, key code or row and column. Volume is a stored level divided by
 * the ring stream maximum, and it drops to 0 when key sound or KeySoundPolicy is off. Two seek-bar
 * binders keep the vibrate and volume levels in Preferences. setContext must run before any asset
 * copy.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.SeekBar;

import com.rendalia.ime.MainApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理发音资源的类
 */
public class VoiceManager implements AppPlugin {
	static final Logger logger = LoggerFactory.getLogger("VoiceMgr");
	private String defaultZipPath = Environment.getExternalStorageDirectory()
			+ "/Voice/default.zip";
	/**
	 * saveVoice passes this root, plus "/" and the set name, to Voice.load; copyVoiceFromAssets
	 * builds the zip path from Environment itself rather than from this field.
	 */
	private String voiceDir = Environment.getExternalStorageDirectory()
			.getPath() + "/Voice";
	/**
	 * Preferences key for the saved volume level, read by getVolume and written by the volume seek
	 * bar.
	 */
	private final String voiceProgressKey = "voiceProgress";
	/**
	 * This is compared with the keyName given to playSound, while the sound itself is looked up
	 * under the Voice's own flashKey field.
	 */
	private final String flashKey = "flashKey";
	/**
	 * Names under which the delete, enter, space and function sounds are looked up in a Voice's
	 * soundIds; a set lacking one of them skips that sound.
	 */
	private final String deleteKey = "deleteKey";
	private final String enterKey = "enterKey";
	private final String spaceKey = "spaceKey";
	private final String functionKey = "functionKey";
	/** The cache */
	private ConcurrentHashMap<String, Voice> cache = new ConcurrentHashMap<String, Voice>();
	/**
	 * Preferences key for the chosen set name, and also the assets folder that holds the
	 * <name>.zip files.
	 */
	public static final String VOICE = "voices";
	
	/**
	 * Preferences key for the vibrate seek-bar level.
	 */
	public static final String VIBRATE_PROGRESS = "vibrateProgress";

	private Context context;

	/**
	 * Last vibrate seek-bar value; it is also the vibration length in milliseconds played when the
	 * user releases the bar.
	 */
	private int vibrateLevel = 0;

	/**
	 * Last volume seek-bar value, which is saved to Preferences only when the user stops dragging.
	 */
	private int voiceLevel = 0;

	/**
	 * Set names; DEFAULT, WATER and PIANO also change how the play methods choose a sound.
	 */
	public static final String DEFAULT = "default";  // 默认发音 
	public static final String WATER = "water";
	public static final String MARIO = "mario";     // 马里奥
	public static final String PIKACHU = "pikachu"; 
	public static final String PIANO = "piano";

	/**
	 * 单例获取实例接口
	 * 
	 * @return 发音管理器实例对象
	 */
	public static VoiceManager getInstance() {
		// Resolved through MainApp's service registry, so this method creates no instance.
		return MainApp.getInstance().getService(VoiceManager.class);
	}

	/**
	 * 在内存中显示所有发音的映射
	 * 
	 * @return Map
	 */
	private Map<String, Voice> getCache() {
		// A null cache yields a new empty map that is not stored, so lookups miss rather than
		// throw.
		if (cache == null)
			return new ConcurrentHashMap<String, Voice>();
		return cache;
	}

	/**
	 * 从内存里返回某一个发音
	 * 
	 * @param name
	 * @return Voice
	 */
	private Voice getVoice(String name) {
		return getCache().get(name);
	}

	/**
	 * 将zip流写入文件并加载发音
	 * 
	 * @param input
	 * @param zipPath
	 * @param name
	 */
	private Voice saveVoice(InputStream input, String zipPath, String name) {
		// Any IOException from writing or loading is printed and null is returned, so callers
		// treat null as a failed load.
		Voice voice = null;
		try {
			FileUtils.writeToFile(zipPath, input);
			// Zip is written first to zipPath, then loaded with voiceDir plus the voice name as its
			// second argument.
			voice = Voice.load(new File(zipPath), voiceDir + "/" + name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return voice;
	}

	/**
	 * 从asset目录下，将zip文件拷贝进指定的目录
	 * 
	 * @param name
	 * @return boolean
	 */
	public boolean copyVoiceFromAssets(String name) {
		// For example, name "water" opens the asset voices/water.zip and writes it to <external
		// storage>/Voice/water.zip.
		String assetPath = VOICE + "/" + name + ".zip";
		try {
			InputStream input = context.getAssets().open(assetPath);
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/Voice");
			// The Voice folder must exist before the zip is written there; the result of mkdirs is
			// not checked.
			if (!file.exists()) {
				file.mkdirs();
			}
			String zipPath = Environment.getExternalStorageDirectory()
					+ "/Voice" + "/" + name + ".zip";
			Voice voice = saveVoice(input, zipPath, name);

			// A failed load leaves the cache unchanged.
			if (cache != null && voice != null) {
				cache.put(name, voice);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This returns true even when the asset is missing or the load fails, so the play methods
		// learn the outcome by looking in the cache again.
		return true;
	}

	/**
	 * 判断缓存中有无此发音
	 * 
	 * @param name
	 * @return boolean
	 */
	public boolean hasVoice(String name) {
		// Reports only sets loaded into the cache, not zip files on disk.
		return cache.containsKey(name);
	}

	@Override
	public void setContext(Context myContext) {
		// copyVoiceFromAssets opens assets through this context, so it must be set first.
		this.context = myContext;

	}

	@Override
	public String getName() {
		return "VoiceMgr";
	}
	
	/** 用于播放标记声音的 handler */
	private Handler handler = new Handler();

	/**
	 * 开始播放标记音效
	 * 
	 * @param voice
	 * @param keyName
	 */
	public void playSound(final String voice, final String keyName) {
		// The task runs on the looper of the thread that constructed this manager, because new
		// Handler() binds to the current thread's looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Voice voiceData = getVoice(voice);
				// Lazy load: a missing set, or one without a SoundPool, is copied from assets and
				// then looked up again, since copyVoiceFromAssets returns no Voice.
				if (voiceData == null || voiceData.soundPool == null) {
					copyVoiceFromAssets(voice);
				}
				voiceData = getVoice(voice);
				if (null != voiceData && null != voiceData.soundPool) {
					SoundPool soundPool = voiceData.soundPool;
					Integer flashId = voiceData.soundIds
							.get(voiceData.flashKey);
					Integer defaultId = voiceData.soundIds
							.get(voiceData.defaultKey);
					// A keyName equal to the string "flashKey" plays the flash sound; any other
					// value, including null, plays the default sound if the set has one.
					if (keyName != null && keyName.equals(flashKey)) {
						// SoundPool.play gets the same volume on both channels, priority 0, no
						// looping and rate 1.
						soundPool.play(flashId, getVolume(), getVolume(), 0, 0,
								1);
					} else if (defaultId != null) {
						soundPool.play(defaultId, getVolume(), getVolume(), 0,
								0, 1);
					}
					// This replaces any earlier load listener on the pool with one that ignores
					// load events.
					soundPool
							.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool soundPool,
										int sampleId, int status) {
								}
							});
				}
			}
		}, 80);
	}

	/**
	 * 按键时播放对应的音效
	 * 
	 * @param keycode
	 * @param voice
	 */
	public void playKey(final int keycode, final String voice) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Voice voiceData = getVoice(voice);
				if (voiceData == null || voiceData.soundPool == null) {
					copyVoiceFromAssets(voice);
				}
				voiceData = getVoice(voice);
				if (null != voiceData && null != voiceData.soundPool) {
					SoundPool soundPool = voiceData.soundPool;
					Integer defaultId = voiceData.soundIds
							.get(voiceData.defaultKey);
					// Delete, enter, space and function sounds are looked up under this manager's
					// fixed key names, while the default and progress sounds use the key fields of
					// the Voice itself.
					Integer deleteId = voiceData.soundIds.get(deleteKey);
					Integer enterId = voiceData.soundIds.get(enterKey);
					Integer spaceId = voiceData.soundIds.get(spaceKey);
					Integer functionId = voiceData.soundIds.get(functionKey);
					Integer progressId = voiceData.soundIds
							.get(voiceData.voiceProgressKey);
					// 默认发音只有一个音效
					if (voice.equals(DEFAULT) && defaultId != null) {
						soundPool.play(defaultId, getVolume(), getVolume(), 0,
								0, 1);
					}
					// 功能键 (-5 删除, 10 回车, 32 空格及其它功能键) 与普通键使用不同音效
					if (voice.equals(WATER)) {
						// For WATER, all seven listed codes share the function sound.
						if (keycode == -5
								|| keycode == 10
								|| keycode == 32
								|| keycode == -1
								|| keycode == -3
								|| keycode == -10
								|| keycode == -2) {
							if (functionId != null)
								soundPool.play(functionId, getVolume(),
										getVolume(), 0, 0, 1);
						} else {
							// Any other code on WATER, for example 97, plays the sound stored
							// under the Voice's voiceProgressKey.
							if (progressId != null) {
								soundPool.play(progressId, getVolume(),
										getVolume(), 0, 0, 1);
							}
						}
					}
					// 其余发音按删除、回车、空格、功能键分别播放
					if (!voice.equals(WATER) && !voice.equals(DEFAULT)) {
						if (keycode == -5
								|| keycode == 10
								|| keycode == 32
								|| keycode == -1
								|| keycode == -3
								|| keycode == -10
								|| keycode == -2) {
							switch (keycode) {
							case -5:
								if (deleteId != null)
									soundPool.play(deleteId, getVolume(),
											getVolume(), 0, 0, 1);
								break;
							case 10:
								if (enterId != null)
									soundPool.play(enterId, getVolume(),
											getVolume(), 0, 0, 1);
								break;
							case 32:
								if (spaceId != null)
									soundPool.play(spaceId, getVolume(),
											getVolume(), 0, 0, 1);
								break;
							case -1:
							case -3:
							case -10:
							case -2:
							default:
								if (functionId != null)
									soundPool.play(functionId, getVolume(),
											getVolume(), 0, 0, 1);
								break;
							}
						} else {
							// Ordinary keys in these sets also fall back to the progress sound, if
							// the set has one.
							if (progressId != null)
								soundPool.play(progressId, getVolume(),
										getVolume(), 0, 0, 1);
						}
					}
					soundPool
							.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool soundPool,
										int sampleId, int status) {
								}
							});
				}
			}
		}, 80);
	}

	/**
	 * 按行列播放音效，找不到时按按键类型播放
	 * 
	 * @param keycode
	 * @param x
	 *            , y row, column
	 * @param voice
	 */
	public void playPiano(final int keycode, final int x, final int y,
			final String voice) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Voice voiceData = getVoice(voice);
				if (voiceData == null || voiceData.soundPool == null) {
					copyVoiceFromAssets(voice);
				}
				voiceData = getVoice(voice);
				if (null != voiceData && null != voiceData.soundPool) {
					SoundPool soundPool = voiceData.soundPool;
					// The row and column form the key; for example, x=2 and y=5 look up "2_5", and
					// a hit takes priority over every other rule.
					Integer pianoid = voiceData.soundIds
							.get(x + "_" + y);

					Integer defaultId = voiceData.soundIds
							.get(voiceData.defaultKey);
					Integer deleteId = voiceData.soundIds.get(deleteKey);
					Integer enterId = voiceData.soundIds.get(enterKey);
					Integer spaceId = voiceData.soundIds.get(spaceKey);
					Integer functionId = voiceData.soundIds.get(functionKey);

					if (pianoid != null) {
						soundPool.play(pianoid, getVolume(), getVolume(), 0, 0,
								1);
					} else if (voice.equals(PIANO) && defaultId != null) {
						soundPool.play(defaultId, getVolume(), getVolume(), 0,
								0, 1);
					} else if (keycode == -5
							|| keycode == 10
							|| keycode == 32
							|| keycode == -1
							|| keycode == -3
							|| keycode == -10
							|| keycode == -2) {
						switch (keycode) {
						case -5:
							if (deleteId != null) {
								soundPool.play(deleteId, getVolume(),
										getVolume(), 0, 0, 1);
							}
							break;
						case 10:
							if (enterId != null) {
								soundPool.play(enterId, getVolume(),
										getVolume(), 0, 0, 1);
							}
							break;
						case 32:
							if (spaceId != null)
								soundPool.play(spaceId, getVolume(),
										getVolume(), 0, 0, 1);
							break;
						case -1:
						case -3:
						case -10:
						case -2:
						default:
							if (functionId != null)
								soundPool.play(functionId, getVolume(),
										getVolume(), 0, 0, 1);
							break;
						}
					}
					soundPool
							.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool soundPool,
										int sampleId, int status) {
								}
							});
				}
			}
		}, 80);
	}

	/**
	 * 清掉缓存里除指定发音外的其它所有发音
	 * 
	 * @param name
	 */
	public void clearVoicesExcept(String name) {
		// Removing entries while iterating a ConcurrentHashMap does not throw
		// ConcurrentModificationException, because its iterators are weakly consistent; each Voice
		// is released before it is removed.
		if (cache != null) {
			for (Map.Entry<String, Voice> entry : cache.entrySet()) {
				if (!entry.getKey().equals(name)) {
					entry.getValue().release();
					cache.remove(entry.getKey());
				}
			}
		}
	}

	/**
	 * Control voice sound
	 * 
	 * @return float
	 */
	public float getVolume() { // 拿到调节音量的调节器对象
		// Result is current divided by max; for example, with a ring maximum of 7 and no saved
		// level, current is 7/2 = 3, giving about 0.43.
		AudioManager audioMgr = (AudioManager) MainApp.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
		int max = audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
		int current = SoundSettings.isKeySoundOn() ? Preferences
				.getInt(voiceProgressKey, audioMgr
						.getStreamMaxVolume(AudioManager.STREAM_RING) / 2) : 0;
		// Key sound off or KeySoundPolicy disabled both give a numerator of 0, so the volume is 0.
		return (KeySoundPolicy.getInstance().isEnabled(
				MainApp.getInstance().getResources()) ? current : 0)
				/ (float) max;
	}

	/**
	 * 绑定加载震动的seekbar
	 * 
	 * @param seekBar
	 * @param vibrate
	 */
	public void bindVibrateSeekBar(SeekBar seekBar, final String vibrate) {
		final Vibrator vibrator = (Vibrator) MainApp.getInstance()
				.getSystemService(Context.VIBRATOR_SERVICE);
		// The saved level is read with the current vibrateLevel as its default, then taken back
		// from the bar, which clamps it to the bar's range.
		seekBar.setProgress(Preferences
				.getInt(VIBRATE_PROGRESS, vibrateLevel));
		vibrateLevel = seekBar.getProgress();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 上报当前震动档位
				Analytics.tracker.logVibrateLevel(vibrate, String.valueOf(vibrateLevel));
				// Logs the level under the given vibrate tag, then vibrates for vibrateLevel
				// milliseconds as feedback.
				vibrator.vibrate(vibrateLevel);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each change is saved at once, whereas the volume bar saves only on release.
				vibrateLevel = progress;
				// 保存震动数值
				Preferences.putInt(VIBRATE_PROGRESS,
						progress);
			}
		});
	}

	/**
	 * 绑定加载声音的seekbar
	 * 
	 * @param seekBar
	 * @return String
	 */
	public String bindVoiceSeekBar(SeekBar seekBar, final String voice) {
		AudioManager manager = (AudioManager) MainApp.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		int max = manager.getStreamMaxVolume(AudioManager.STREAM_RING);
		// The bar's range matches the ring stream maximum, so the stored progress is the same
		// numerator that getVolume divides by max.
		seekBar.setMax(max);

		// 获取上次调音量调节器位置

		int progress = Preferences.getInt(voiceProgressKey,
				max / 2);
		logger.debug("voiceProgress:" + progress);

		// The set name is read once at bind time and returned; the listener reads it again on
		// release, so a later change of set is picked up.
		final String voiceName = Preferences
				.getString(VOICE, DEFAULT);
		seekBar.setProgress(progress);
		voiceLevel = seekBar.getProgress();
		seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						Analytics.tracker.logVoiceVolume(voice,
								String.valueOf(voiceLevel));
						// 保存当前的音量渐变器位置
						String voiceName = Preferences.getString(
								VOICE, DEFAULT);
						// The level is saved before the preview plays, so getVolume reads the new
						// value when the delayed playSound task runs.
						Preferences.putInt(voiceProgressKey, voiceLevel);
						// 播放当前发音以预览音量
						VoiceManager.getInstance().playSound(voiceName, null);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Kept only in memory until onStopTrackingTouch saves it.
						voiceLevel = progress;
						logger.debug("progress:" + progress);
					}
				});
		return voiceName;

	}
}
