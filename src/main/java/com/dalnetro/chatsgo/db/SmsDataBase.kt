package com.dalnetro.chatsgo.db

import androidx.room.RoomDatabase

/**
 * Room database over the messages export schema (chat, chat_members, message, attachments), the
 * same tables SmsBackupDbHelper writes. Room builds SmsDataBase_Impl for it, whose open delegate is
 * app.database.SmsDatabaseOpenDelegate.
 */
abstract class SmsDataBase : RoomDatabase()
