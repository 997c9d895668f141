package com.qy.log.recorder

import androidx.core.content.FileProvider

/**
 * Declares no members of its own, so all behaviour comes from FileProvider.
 */
class QyLogProvider : FileProvider()
