/*
 * Stand-in for the content SDK's widget factory: drama lists from the catalogue, and widgets whose
 * fragments show as text what the real video UI would play.
 */
package com.bytedance.sdk.dp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson

interface IDPWidgetFactory {
    interface DramaCallback {
        fun onError(code: Int, msg: String?)
        fun onSuccess(dataList: List<DPDrama?>?, info: Map<String, Any>?)
    }

    fun requestAllDrama(page: Int, count: Int, callback: DramaCallback)
    fun requestDrama(dramaIds: List<Long>, callback: DramaCallback)
    fun requestDramaByCategory(category: String, page: Int, count: Int, callback: DramaCallback)
    fun searchDrama(query: String, isFuzzy: Boolean, page: Int, count: Int, callback: DramaCallback)
    fun createDramaHome(): Fragment
    fun createDramaDetail(dramaId: Long, index: Int): Fragment
    fun createDraw(): Fragment
}

internal object DPWidgetFactory : IDPWidgetFactory {
    const val ERROR_PAGE = 400

    private val catalogue: List<DPDrama> = DPSdk::class.java.getResourceAsStream("dramas.json")!!
        .reader().use { Gson().fromJson(it, Array<DPDrama>::class.java).toList() }

    override fun requestAllDrama(page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback) =
        page(catalogue, page, count, callback)

    override fun requestDrama(dramaIds: List<Long>, callback: IDPWidgetFactory.DramaCallback) =
        callback.onSuccess(dramaIds.mapNotNull { id -> catalogue.find { it.id == id } }, null)

    override fun requestDramaByCategory(
        category: String, page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback
    ) = page(catalogue.filter { it.category == category }, page, count, callback)

    override fun searchDrama(
        query: String, isFuzzy: Boolean, page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback
    ) = page(catalogue.filter { if (isFuzzy) query in it.title else it.title == query }, page, count, callback)

    /** Pages count at a time, from page 1; a page past the end is empty. */
    private fun page(dramas: List<DPDrama>, page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback) {
        if (page < 1 || count < 1) {
            callback.onError(ERROR_PAGE, "page and count must be at least 1")
            return
        }
        callback.onSuccess(dramas.drop((page - 1) * count).take(count), null)
    }

    override fun createDramaHome() = WidgetFragment.of(
        catalogue.groupBy { it.category }.entries.joinToString("\n") { (category, dramas) ->
            category + ": " + dramas.joinToString { it.title }
        })

    override fun createDramaDetail(dramaId: Long, index: Int) = WidgetFragment.of(
        catalogue.find { it.id == dramaId }?.let { "Playing ${it.title}, episode $index of ${it.total}" }
            ?: "No drama $dramaId")

    override fun createDraw() = WidgetFragment.of(
        "Draw feed: " + catalogue.joinToString { "${it.title} episode 1" })
}

/** A widget's fragment: what the video UI would show, as text. */
class WidgetFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = requireArguments().getString("text") }

    companion object {
        fun of(text: String) = WidgetFragment().apply { arguments = Bundle().apply { putString("text", text) } }
    }
}
