/*
 * Moshi adapter that reads a member balance into MemberBalanceDto, whether it arrives as a number,
 * a numeric string, an object with a balance key or null. Unexpected tokens are skipped. Writing
 * always produces a single-field balance object.
 */
package com.synotec.luociyuan.mall.core.network.commerce

import com.synotec.luociyuan.mall.core.model.commerce.MemberBalanceDto
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

internal class MemberBalanceJsonAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): MemberBalanceDto {
        // peek does not consume, so each branch must consume exactly one value to keep the reader
        // aligned for the enclosing JSON.
        return when (reader.peek()) {
            JsonReader.Token.NUMBER -> MemberBalanceDto(reader.nextLong())
            // A string like "1250" gives 1250, while "12.5" or "abc" gives 0.
            JsonReader.Token.STRING -> MemberBalanceDto(reader.nextString().toLongOrNull() ?: 0L)
            JsonReader.Token.BEGIN_OBJECT -> reader.readObject()
            JsonReader.Token.NULL -> {
                reader.nextNull<Unit>()
                MemberBalanceDto()
            }
            else -> {
                reader.skipValue()
                MemberBalanceDto()
            }
        }
    }

    @ToJson
    fun toJson(value: MemberBalanceDto): Map<String, Long> = mapOf("balance" to value.balance)

    private fun JsonReader.readObject(): MemberBalanceDto {
        var balance = 0L
        beginObject()
        while (hasNext()) {
            // Only balance is read and other keys are skipped. A repeated key keeps its last
            // value, and a missing one leaves 0.
            if (nextName() == "balance") {
                balance = when (peek()) {
                    JsonReader.Token.NUMBER -> nextLong()
                    JsonReader.Token.STRING -> nextString().toLongOrNull() ?: 0L
                    JsonReader.Token.NULL -> {
                        nextNull<Unit>()
                        0L
                    }
                    else -> {
                        skipValue()
                        0L
                    }
                }
            } else {
                skipValue()
            }
        }
        endObject()
        return MemberBalanceDto(balance = balance)
    }
}
