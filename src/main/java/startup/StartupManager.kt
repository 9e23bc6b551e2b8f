package startup

import android.app.Application
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import com.free.d101ads.AdStartUp

/**
 * Runs the app's startup initializers. AppInitializer runs each one once, so the manifest's
 * InitializationProvider may run them too.
 */
object StartupManager {
    fun init(app: Application) {
        AppInitializer.getInstance(app).apply {
            initializeComponent(WorkManagerInitializer::class.java)
            initializeComponent(AdStartUp::class.java)
        }
    }
}
