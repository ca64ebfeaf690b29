/*
 * Loads a student's published external GPA for display. getGpaDetails builds the request from the
 * session's school, term and student ids. Its callback clears isLoading, and on success
 * parseResponse fills the bound display strings and picks a band colour for each number. The
 * companion's binding adapter applies those colours to LinearLayout backgrounds.
 */
package com.eldadex.pupilpath.ui.gpa

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.eldadex.pupilpath.network.NetworkClient
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.StudentPref
import com.eldadex.pupilpath.utils.Utils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

class GPAViewModel : ViewModel() {

    var grade = ObservableField<String>()
    var gradeDetails = ObservableField<String>()
    var gpa = ObservableField<String>()
    var gpaDetails = ObservableField<String>()
    var gradeBgColor = ObservableField<Int>()
    var gpaBgcolor = ObservableField<Int>()
    var isLoading=ObservableField<Boolean>()

    fun getGpaDetails(context:Context){
        isLoading.set(true)
        // String.format fills the positional slots %1$s, %2$s and %3$s with schoolId, term and
        // studentId, in that order.
        val url:String="${Utils.getBaseUrl()}/api/2/schools/%1\$s/terms/%2\$s/students/%3\$s/externalGPA/published"
        val gpaUrl=String.format(url, AuthSessionPref.schoolId,AuthSessionPref.term ,
            StudentPref.studentId)

        NetworkClient.getNoBase(context,gpaUrl, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Utils.errorBody(e.message.toString().toByteArray(),e);
                isLoading.set(false)

            }
            override fun onResponse(call: Call, response: Response) {
                val body: ResponseBody? = response.body
                val res: ByteArray = body!!.bytes()
                // Loading is cleared before the status check, so the indicator stops for both
                // successful and error responses.
                isLoading.set(false)
                if (response.isSuccessful) {

                    val jsonString=String(res, Charset.defaultCharset())
                    try {
                        val parser = JsonParser()
                        val element: JsonElement = parser.parse(jsonString)
                        parseResponse(element.asJsonObject)

                    }catch (e:Exception){

                    }

                }else{
                    Utils.requestErrorMessage(response.code,res)

                }

            }
        })
    }

    /**
     * Expects a top-level data object holding unweightedGPA, unweightedGrade and
     * externalUtcUpdatedPreformatted. A missing key throws, and fields set before the throw keep
     * their new values.
     */
    private fun parseResponse(json: JsonObject) {
        val data=json.get("data").asJsonObject
        val ugpa=data.get("unweightedGPA").asDouble
        gpa.set("GPA - $ugpa")
        val grades=data.get("unweightedGrade").asDouble
        grade.set("Average -$grades%")
        gradeDetails.set("Overall weighted for all course")
        val upd=data.get("externalUtcUpdatedPreformatted").asString
        gpaDetails.set("Weighted Average -updated$upd")

            // Bands include their upper bound: 3.0 is yellow, 3.01 is green and 4.5 is blue.
            if (ugpa<=2){
                gpaBgcolor.set(Color.RED)

            }else if(ugpa>2 && ugpa<=3){
                gpaBgcolor.set(Color.YELLOW)

            }else if(ugpa>3 && ugpa<=4){
                gpaBgcolor.set(Color.GREEN)

            }else if(ugpa>4){
                gpaBgcolor.set(Color.BLUE)

            }


            // The percentage uses the same banding: 70 is red, 90 is green and 90.5 is blue.
            if (grades<=70){
                gradeBgColor.set(Color.RED)

            }else if(grades>70 && grades<=80){
                gradeBgColor.set(Color.YELLOW)

            }else if(grades>80 && grades<=90){
                gradeBgColor.set(Color.GREEN)

            }else if(grades>90){
                gradeBgColor.set(Color.BLUE)

            }


    }

    companion object {
       /**
        * Lets layouts set app:BgColor on a LinearLayout, and the colour Int goes straight to
        * setBackgroundColor.
        */
       @BindingAdapter("app:BgColor")
        @JvmStatic
        fun setbgColor(linearLayout: LinearLayout, bgColor: Int) {
            linearLayout.setBackgroundColor(bgColor)

        }
    }


}
