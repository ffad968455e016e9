package com.calnevia.live.logging

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * Offset of the device clock from network time (SNTP, RFC 4330), added to journal timestamps
 * before they are sent. The server is the system property `calnevia.ntp.host` (default
 * pool.ntp.org); without an answer the offset is 0.
 */
internal object NtpHelper {
    private const val NTP_PORT = 123
    /**
     * Seconds from 1900 to 1970; NTP counts from 1900, Unix time from 1970.
     */
    private const val OFFSET_1900_TO_1970 = 2_208_988_800L

    fun obtainTimeOffset(): Long = runCatching {
        DatagramSocket().use { socket ->
            socket.soTimeout = 1500
            val host = InetAddress.getByName(System.getProperty("calnevia.ntp.host", "pool.ntp.org"))
            // 0x1B in the first byte sets leap indicator 0, version 3 and mode 3 (client).
            val request = ByteArray(48).also { it[0] = 0x1B }
            val requestTime = System.currentTimeMillis()
            socket.send(DatagramPacket(request, request.size, host, NTP_PORT))
            val response = DatagramPacket(ByteArray(48), 48)
            socket.receive(response)
            val responseTime = System.currentTimeMillis()
            // Bytes 32 and 40 hold the server's receive and transmit timestamps.
            val receive = readTimestamp(response.data, 32)
            // Offset is ((T2 - T1) + (T3 - T4)) / 2; sent at 1000, server 1500 and 1510, back at
            // 1020 gives 495 ms.
            val transmit = readTimestamp(response.data, 40)
            ((receive - requestTime) + (transmit - responseTime)) / 2
        }
    }.getOrDefault(0L)

    private fun readTimestamp(data: ByteArray, offset: Int): Long {
        var seconds = 0L
        var fraction = 0L
        // Each byte is masked with 0xff so sign extension does not corrupt the value.
        for (i in 0 until 4) seconds = (seconds shl 8) or (data[offset + i].toLong() and 0xff)
        for (i in 4 until 8) fraction = (fraction shl 8) or (data[offset + i].toLong() and 0xff)
        // The fraction counts 1/2^32 of a second; 0x80000000 adds 500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L
    }
}
