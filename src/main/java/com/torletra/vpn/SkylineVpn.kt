/*
 * Wraps an Android VpnService to open a TUN interface and hand its file descriptor to the libbox
 * core. Callers must call establish first, which builds the interface with either a default route
 * or subnet routes read from a string-array resource. Then connect merges that descriptor and a
 * memory limit into the JSON config and starts libbox. stop halts libbox, and closeVpn closes the
 * descriptor. tunFd is the shared state: establish returns early while it is set, connect refuses
 * to run without it, and closeVpn clears it so establish can run again.
 */
package com.torletra.vpn

import android.os.Build
import android.os.ParcelFileDescriptor
import com.torletra.skyline.NativeErrorBridge
import com.torletra.skyline.core.libbox.Libbox
import com.torletra.skyline.core.libbox.SocketProtector
import io.sentry.Sentry
import io.sentry.SentryLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.json.JSONObject
import java.io.IOException
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

class SkylineVpn(
	private val vpnService: SystemVpnService,
) : AutoCloseable {
	private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
	/**
	 * Computed once, on the first non-global establish; unparsable entries are dropped, and an
	 * empty result leaves a non-global interface with no routes at all.
	 */
	private val subnets: List<Subnet> by lazy { readBypassSubnets() }
	var tunFd: ParcelFileDescriptor? = null
		private set
	/**
	 * Nothing in this class assigns it; closeVpn cancels and clears it.
	 */
	var job: Job? = null

	/**
	 * 建立并设置 VPN 接口。
	 *
	 * @param global 是否为全局 VPN（true 表示代理所有流量，false 表示仅代理部分流量）
	 * @return 若确立失败返回 false
	 */
	@Synchronized
	fun establish(global: Boolean): Boolean {
		logger.info("正在建立 VPN。")
		Sentry.addBreadcrumb("establishVpn: globalFlag=$global, device=${Build.MANUFACTURER}/${Build.MODEL}")

		// While an interface is held, the global argument is ignored, so switching mode requires
		// closeVpn first.
		if (tunFd != null) {
			logger.info("VPN 已建立。")
			return true
		}

		return try {
			val builder =
				vpnService.newBuilder().apply {
					setSession(vpnService.sessionName())

					setMtu(1500)

					// 设置 VPN 地址范围（可以根据需要调整）
					addAddress("10.111.222.3", 24)

					// DNS 解析
					for (dns in DNS_SERVERS) {
						addDnsServer(dns)
					}

					// 设置阻塞模式
					setBlocking(true)

					// 排除本应用的流量
					try {
						// Failure here is only logged and recorded, and building the interface
						// continues.
						addDisallowedApplication(vpnService.packageName)
					} catch (e: Exception) {
						logger.warning("addDisallowedApplication(self) failed: ${e.message}")
						Sentry.addBreadcrumb("addDisallowedApplication(self) failed: ${e.message}")
					}

					// 排除其他不需要代理的应用
					for (pkg in DISALLOWED_APPS) {
						// addDisallowedApplication throws for packages that are not installed, so
						// each entry is tried on its own and missing ones are skipped.
						try {
							addDisallowedApplication(pkg)
						} catch (e: Exception) {
							// 应用未安装时静默跳过
						}
					}

					// 将底层网络设置为当前活动网络
					val connectivityManager =
						vpnService.getSystemService(android.net.ConnectivityManager::class.java)
					val activeNetwork = connectivityManager?.activeNetwork
					Sentry.addBreadcrumb("establishVpn: activeNetwork=$activeNetwork")
					// With no ConnectivityManager or no active network, this passes an array
					// holding a single null.
					setUnderlyingNetworks(arrayOf(activeNetwork))
					setMetered(false) // 标记为非计费

					if (global) {
						// 全局 VPN：添加默认路由
						addRoute("0.0.0.0", 0)
						logger.info("设置为全局 VPN，添加默认路由。")
					} else {
						// 非全局 VPN：仅添加保留子网路由
						for (subnet in subnets) {
							addRoute(subnet.address, subnet.prefix)
						}
						logger.info("设置为非全局 VPN，仅添加保留子网路由。")
					}
				}
			Sentry.addBreadcrumb("establishVpn: calling builder.establish()")
			// VpnService.Builder.establish returns null when the app is not prepared as the active
			// VPN, which the else branch reports as E3010.
			tunFd = builder.establish()
			if (tunFd != null) {
				Sentry.addBreadcrumb("establishVpn: success, fd=${tunFd?.fd}")
				logger.info("VPN 已建立。")
				true
			} else {
				val msg =
					"establishVpn: tunFd=null, " +
						"device=${Build.MANUFACTURER}/${Build.MODEL}/API${Build.VERSION.SDK_INT}"
				Sentry.captureMessage(msg, SentryLevel.ERROR)
				NativeErrorBridge.e(
					vpnService,
					code = "E3010",
					message = msg,
					extra =
						mapOf(
							"device" to "${Build.MANUFACTURER}/${Build.MODEL}",
							"sdk" to Build.VERSION.SDK_INT.toString(),
							"global" to global.toString(),
						),
				)
				logger.severe("建立 VPN 失败：tunFd 为 null")
				false
			}
		} catch (e: Exception) {
			// Builder errors, such as a rejected address or route, get the same code E3010 as a
			// null descriptor and are told apart by the exception extra.
			logger.log(Level.SEVERE, "建立 VPN 失败", e)
			Sentry.captureException(e)
			NativeErrorBridge.e(
				vpnService,
				code = "E3010",
				message = "establishVpn 抛出异常: ${e.message ?: e.javaClass.simpleName}",
				extra =
					mapOf(
						"device" to "${Build.MANUFACTURER}/${Build.MODEL}",
						"sdk" to Build.VERSION.SDK_INT.toString(),
						"exception" to e.javaClass.name,
					),
			)
			false
		}
	}

	/**
	 * 彻底关闭 VPN 服务并停止所有相关操作。
	 */
	override fun close() {
		scope.cancel()
		closeVpn()
	}

	/**
	 * 强制触发 libbox 的 GC。
	 */
	@Synchronized
	fun forceGc() {
		Libbox.forceGC()
		logger.info("libbox ForceGC 已触发。")
	}

	/**
	 * TUN 接口是否已打开
	 */
	fun isTunOpen(): Boolean {
		// A null tunFd maps to -1, so isTunOpen reports false before establish and after closeVpn.
		val tunFdValue = tunFd?.fd ?: -1
		return tunFdValue > 0
	}

	/**
	 * 触发 libbox 将空闲内存归还给操作系统。
	 */
	@Synchronized
	fun freeOsMemory() {
		Libbox.freeOSMemory()
		logger.info("libbox FreeOSMemory 已触发。")
	}

	/**
	 * 读取预设的保留子网路由。
	 *
	 * @return 返回解析后的 `Subnet` 列表，若解析失败则跳过该子网
	 */
	fun readBypassSubnets(): List<Subnet> {
		// 读取保留子网数组资源
		val subnetStrings =
			vpnService.resources.getStringArray(
				vpnService.resourceId(
					RESERVED_BYPASS_SUBNETS,
					"array",
				),
			)

		// 解析并返回子网列表
		return subnetStrings.mapNotNull { subnetString ->
			try {
				Subnet.parse(subnetString)
			} catch (e: Exception) {
				logger.warning(String.format(Locale.ROOT, "解析子网失败: %s", subnetString))
				null
			}
		}
	}

	/**
	 * 连接到隧道，开始数据流通。
	 *
	 * @param config VPN 配置
	 * @param memoryLimitMb 内存上限（MB）
	 */
	@Synchronized
	fun connect(
		config: VpnConfigData,
		memoryLimitMb: Int,
	) {
		logger.info("正在连接隧道。")
		// This fails when connect is called before establish or after closeVpn.
		if (tunFd == null) {
			throw IllegalArgumentException("必须先建立 VPN 才能连接隧道。")
		}

		// 启动 libbox 核心
		logger.fine("启动 Skyline 核心，开始访问互联网...")

		// 设置 SocketProtector，让 libbox 创建的 socket 通过 VpnService.protect() 绕过 VPN 路由
		Libbox.setSocketProtector(
			object : SocketProtector {
				// protect keeps sockets opened by libbox off the tunnel, so its own upstream
				// traffic does not loop back into the VPN.
				override fun protectSocket(fd: Int): Boolean = vpnService.protect(fd)
			},
		)
		logger.info("SocketProtector 已注册")

		// checkNotNull cannot fail here, because of the check above and because closeVpn needs the
		// same lock to clear tunFd.
		val fd = checkNotNull(tunFd).fd

		val json = config.config
		// 将配置字符串解析为 JSONObject，写入 tun_fd，并新增字段 memory_limit_in_mb，值为 memoryLimitMb
		val configJson =
			JSONObject(json).apply {
				// Any existing tun_fd or memory_limit_in_mb keys are overwritten, and a config
				// that is not a JSON object throws JSONException out of connect. For example, "{}"
				// with fd 42 and a limit of 256 becomes an object with tun_fd 42 and
				// memory_limit_in_mb 256.
				put("tun_fd", fd)
				put("memory_limit_in_mb", memoryLimitMb.toLong())
			}
		val jsonString = configJson.toString()
		// Kotlin's toByteArray encodes as UTF-8 by default.
		val jsonBytes = jsonString.toByteArray()

		// 调用 Libbox 启动 Skyline 核心，并传入超时时间
		Libbox.startFromJsonConfig(jsonBytes, config.timeout_seconds.toLong())
		logger.info("Skyline 核心已启动")
	}

	/**
	 * 断开隧道连接，停止数据传输。
	 */
	@Synchronized
	fun stop() {
		logger.info("断开隧道连接。")
		try {
			Libbox.stop()
			logger.info("隧道已停止。")
		} catch (e: Exception) {
			logger.log(Level.SEVERE, "断开隧道连接失败", e)
			NativeErrorBridge.e(
				vpnService,
				code = "E3008",
				message = "Libbox.stop 失败: ${e.message ?: e.javaClass.simpleName}",
				extra = mapOf("exception" to e.javaClass.name),
			)
			// The failure is rethrown wrapped, so callers must handle it, and the TUN descriptor
			// stays open until closeVpn.
			throw RuntimeException(e)
		}
	}

	/**
	 * 关闭 VPN 连接（包括取消协程和关闭 TUN 接口）。
	 */
	@Synchronized
	fun closeVpn() {
		logger.info("正在关闭 VPN。")

		try {
			// 取消协程任务
			job?.cancel()
			// Clearing job and tunFd lets a later establish build a fresh interface.
			job = null

			// 关闭 TUN 接口
			tunFd?.close()
			tunFd = null
			logger.info("VPN 已关闭。")
		} catch (e: IOException) {
			logger.log(Level.SEVERE, "关闭 VPN 接口失败", e)
		}
	}

	data class Subnet(
		val address: String,
		val prefix: Int,
	) {
		companion object {
			/**
			 * 解析格式为 "address/prefix" 的子网字符串。
			 * @param subnet 子网字符串
			 * @return 返回解析后的 `Subnet` 对象
			 * @throws IllegalArgumentException 若字符串格式不正确
			 */
			fun parse(subnet: String): Subnet {
				require(subnet.isNotBlank()) {
					"必须提供子网字符串"
				}

				// With limit 2, everything after the first slash becomes the prefix part, so
				// "a/b/c" passes the size check and then fails at toInt.
				val subnetInfo = subnet.split("/", limit = 2)
				require(subnetInfo.size == 2) {
					"子网字符串格式不正确"
				}

				// toInt throws NumberFormatException, which is a subclass of
				// IllegalArgumentException, so the documented exception type holds.
				return Subnet(subnetInfo[0], subnetInfo[1].toInt())
			}
		}
	}

	companion object {
		private val logger: Logger = Logger.getLogger(SkylineVpn::class.java.name)

		/**
		 * readBypassSubnets passes this name to resourceId with type "array".
		 */
		const val RESERVED_BYPASS_SUBNETS = "reserved_bypass_subnets"

		/**
		 * 不需要走代理的应用列表。
		 *
		 * 这些应用的流量将直接走物理网络（WiFi/蜂窝），不经过 VPN。
		 */
		private val DISALLOWED_APPS =
			listOf(
				// 中国社交/即时通讯应用
				"com.tencent.mm", // 微信
				"com.tencent.mobileqq", // QQ
				// 中国支付/电商应用
				"com.eg.android.AlipayGphone", // 支付宝
				"com.taobao.taobao", // 淘宝
				"com.jingdong.app.mall", // 京东
				"com.xunmeng.pinduoduo", // 拼多多
				// 中国短视频应用
				"com.ss.android.ugc.aweme", // 抖音
				"com.smile.gifmaker", // 快手
				// 中国地图/出行应用
				"com.baidu.BaiduMap", // 百度地图
				"com.sankuai.meituan", // 美团
				"me.ele", // 饿了么
				// 中国社交/微博
				"com.sina.weibo", // 微博
				// 中国视频应用
				"com.tencent.qqlive", // 腾讯视频
				"com.youku.phone", // 优酷
				"com.qiyi.video", // 爱奇艺
				// 中国音乐应用
				"com.netease.cloudmusic", // 网易云音乐
				"tv.danmaku.bili", // 哔哩哔哩
				// 中国新闻/资讯应用
				"com.ss.android.article.news", // 今日头条
				"com.zhihu.android", // 知乎
				"ctrip.android.view", // 携程
			)

		/**
		 * DNS 服务器列表。
		 */
		private val DNS_SERVERS =
			listOf(
				"10.111.222.2",
			)
	}
}
