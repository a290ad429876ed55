/*
 * Shows the splash layout, plays the R.anim.scal animation on its launcher image, and opens
 * MainActivity once that animation ends, closing the splash so it is left behind.
 */
package com.talretix.cakerecipes.saladrecipes.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.talretix.cakerecipes.saladrecipes.R

class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)

        /*Animation Configurations*/
        /*Find the ImageView in the layout*/
        val imageView = findViewById(R.id.ice_cream_launcher_image) as ImageView
        /*Load animation from res/anim folder file*/
        val splashImageAnim = AnimationUtils.loadAnimation(this, R.anim.scal)
        /*Start animation*/
        imageView.animation = splashImageAnim
        // The listener is attached in onCreate, before the image draws its first frame, so it is
        // in place before the animation can start or end.
        splashImageAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                //After end of animation start to MainActivity Class Object
                startActivity(Intent(this@SplashScreen, MainActivity::class.java))
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not show it again.
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

    }
}
