/*
 * Declares a provider class that inherits all its behavior from BaseAccProvider.
 */
package com.renvatec.qyvpn.utils

import unnamed.BaseAccProvider

class QyAccProvider : BaseAccProvider()
