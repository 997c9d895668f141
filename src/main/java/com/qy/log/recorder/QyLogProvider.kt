package com.qy.log.recorder

import unnamed.BaseLogProvider

/**
 * Declares no members of its own, so all behaviour comes from BaseLogProvider.
 */
class QyLogProvider : BaseLogProvider()
