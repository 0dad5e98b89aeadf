package com.syvevel.talkmate

/**
 * "Record new message" on the profile opens the voice-intro recorder: the same screen as
 * Record_Voice, under the name ProfileFragment uses.
 */
typealias RecordnewFile = Record_Voice
