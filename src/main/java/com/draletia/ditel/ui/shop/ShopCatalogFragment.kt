package com.draletia.ditel.ui.shop

import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.draletia.ditel.R
import com.draletia.ditel.api.DigoECAPI
import com.draletia.ditel.databinding.FragmentShopCatalogBinding
import com.draletia.ditel.ui.shop.adapter.ShopCatalogRvAdapter
import com.draletia.ditel.ui.shop.model.ShopDetail
import com.draletia.ditel.util.ToastUtil
import org.json.JSONArray

/**
 * Shows shop products in a two-column grid, loads them once from the shop API, and opens the
 * detail screen when the adapter reports a tap through ICallback.
 */
class ShopCatalogFragment : Fragment(), ShopCatalogRvAdapter.ICallback {

    /**
     * Log tag taken from the runtime class name.
     */
    private val TAG = javaClass.simpleName
    /**
     * This field belongs to the fragment instance, not its view. It survives view recreation, so a
     * returning view reuses the loaded products instead of fetching again.
     */
    private val productList: MutableList<ShopDetail> = mutableListOf()
    private lateinit var binding: FragmentShopCatalogBinding
    private lateinit var glide: RequestManager
    private lateinit var adapter: ShopCatalogRvAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_shop_catalog, container, false)
        // Glide is bound to this fragment's lifecycle, so image loads follow the fragment's start
        // and stop.
        glide = Glide.with(this)
        if (context != null) {
            // The adapter gets this fragment as its click callback, the Glide manager and the
            // product list it shows.
            adapter = ShopCatalogRvAdapter(this, glide, productList)
        }
        // This must run after the adapter is created, because setShopCatalogRcView reads the
        // lateinit adapter.
        initialView()
        return binding.root
    }

    private fun initialView() {
        setShopCatalogRcView()
        // Products are fetched only when the list is empty, so they load once per fragment
        // instance.
        if (productList.size == 0) {
            // A successful array response switches to the UI thread before updateProducts runs.
            // The other two handlers show a toast and log, and the list stays empty.
            DigoECAPI.listAllProducts()
                .onResponseJSONArray { jsonArray, _ -> activity?.runOnUiThread { updateProducts(jsonArray) } }
                .onResponse { _, _ ->
                    ToastUtil.backgroundThreadShortToast(context, "無法取得商品列表")
                    Log.d(TAG, "error")
                }
                .onFailure {
                    // The toast helper is given the current context, which may be null if the
                    // fragment has been detached.
                    ToastUtil.backgroundThreadShortToast(context, "無法取得商品列表")
                    Log.d(TAG, "error")
                }
                .run()
        }
    }

    private fun updateProducts(jsonArray: JSONArray) {
        // Each array element becomes one ShopDetail, appended in response order.
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            // getInt and getString throw JSONException when a key is missing.
            val id = jsonObject.getInt("id")
            val name = jsonObject.getString("name")
            val description = jsonObject.getString("description")
            // empty price fields count as 0
            val price = jsonObject.getString("price").let { if (it.isNullOrEmpty()) 0 else it.toInt() }
            // Both prices must be integer strings when not empty. For example "120" gives 120 and
            // "" gives 0, while "12.5" makes toInt throw NumberFormatException.
            val regularPrice = jsonObject.getString("regular_price").let { if (it.isNullOrEmpty()) 0 else it.toInt() }
            val images: MutableList<String> = mutableListOf()

            // Each image object contributes its "src" string, in order. An empty images array
            // leaves the product with no image URLs.
            jsonObject.getJSONArray("images").run {
                for (j in 0 until length()) {
                    val image = this.getJSONObject(j).getString("src")
                    images.add(image)
                }
            }
            Log.d(
                TAG, """id = $id
                name = $name
                description = $description
                price = $price
                regular_price = $regularPrice
                images: $images
            """.trimIndent()
            )
            // The parsed price fills the prize slot and the brief description is left empty.
            // regularPrice is only logged.
            productList.add(ShopDetail(id, name, images.toTypedArray(), "", price, description))
        }
        // The response arrives off the main thread, so this runs on the UI thread, where the
        // adapter's list may change. If the fragment is detached, activity is null and nothing is
        // added, so the next view fetches again.
        activity?.runOnUiThread { adapter.notifyDataSetChanged() }
    }

    private fun setShopCatalogRcView() {
        // The grid has two columns and scrolls vertically. The GridDividerItemDecoration reads
        // this span count again when it draws.
        val gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        binding.fragmentShopCatalogRcview.run {
            adapter = this@ShopCatalogFragment.adapter
            // Dividers are 1 px thick. context!! throws if the fragment is not attached when the
            // view is built.
            addItemDecoration(GridDividerItemDecoration(this@ShopCatalogFragment.context!!, 1))
            // The RecyclerView's own size does not depend on its item count, so adapter changes do
            // not trigger a relayout of the view itself.
            setHasFixedSize(true)
            layoutManager = gridLayoutManager
        }
    }

    /**
     * This appends six fixed products and refreshes the adapter. Each call adds them again, so
     * repeated calls produce duplicates.
     */
    private fun setFakeData() {
        productList.addAll(
            mutableListOf(
                ShopDetail(
                    productId = 1,
                    productName = "銅鑼燒(5入) 紅豆(3入)+抹茶(2入)",
                    productImg = arrayOf("https://upload.cc/i1/2020/02/18/JyzKf9.jpg"),
                    productBriefDesc = "",
                    productPrize = 200,
                    productDesc = "紅豆(3入)+抹茶(2入)\n\n原味紅豆銅鑼燒\n師承日本銅鑼燒達人，習得傳承百年的和果子技藝，將日本傳統技術銅鑼燒的靈魂-「紅豆內餡」的製作精髓承襲回台！遵日本古法七洗七選製程，毫不手軟的塞腫塞好塞滿塞爆。\n\n抹茶銅鑼燒\n以抹茶製成的日式餅皮，完美的黃金比例調配，有效保留了抹茶的清新香氣與回甘滋味，並降低抹茶的苦澀風味，包裏蜜製紅豆，再加上滑口的日式鮮奶油，用舌尖頂一下就在嘴中化開的甜滋味，讓您品嚐出絕妙的風味。"
                ),
                ShopDetail(
                    productId = 2,
                    productName = "銅鑼燒(12入) 紅豆(6入)+抹茶(6入)",
                    productImg = arrayOf("https://upload.cc/i1/2020/02/18/JyzKf9.jpg"),
                    productBriefDesc = "",
                    productPrize = 450,
                    productDesc = "紅豆(6入)+抹茶(6入)\n\n原味紅豆銅鑼燒\n師承日本銅鑼燒達人，習得傳承百年的和果子技藝，將日本傳統技術銅鑼燒的靈魂-「紅豆內餡」的製作精髓承襲回台！遵日本古法七洗七選製程，毫不手軟的塞腫塞好塞滿塞爆。\n\n抹茶銅鑼燒\n以抹茶製成的日式餅皮，完美的黃金比例調配，有效保留了抹茶的清新香氣與回甘滋味，並降低抹茶的苦澀風味，包裏蜜製紅豆，再加上滑口的日式鮮奶油，用舌尖頂一下就在嘴中化開的甜滋味，讓您品嚐出絕妙的風味。"
                ),
                ShopDetail(
                    productId = 3,
                    productName = "美顏鮮高湯(1000g/包) (需冷凍)",
                    productImg = arrayOf("https://upload.cc/i1/2020/03/06/I5GX8v.jpg"),
                    productBriefDesc = "",
                    productPrize = 150,
                    productDesc = "愛美的女性絕對不能錯過的養生湯！富含多種養生中藥材，以及豐富膠原蛋白，讓你在家享用美食的同時，也能滋補身體、養顏美容。"
                ),
                ShopDetail(
                    productId = 4,
                    productName = "海鮮珍味高湯(1000g/包) (需冷凍) ",
                    productImg = arrayOf("https://upload.cc/i1/2020/03/06/uAiweB.jpg"),
                    productBriefDesc = "",
                    productPrize = 150,
                    productDesc = "名廚和料理達人的小撇步，蝦殼及新鮮蔬菜慢火熬煮而成的煉蝦湯，嘗的到蕃茄的酸味及蝦子的鮮甜，多層次的享受，絕對是開胃首選，不論冬天、夏天，讓人一年四季都想來上一碗。"
                ),
                ShopDetail(
                    productId = 5,
                    productName = "豚骨山椒高湯(1000g/包) (需冷凍) ",
                    productImg = arrayOf("https://upload.cc/i1/2020/03/06/02Nvn6.jpg"),
                    productBriefDesc = "",
                    productPrize = 150,
                    productDesc = "嚴選豚骨加入日本最具代表性香料之一-山椒，以及特選中藥材經過長時間熬煮而成，製作出帶有濃郁口感的白濁湯汁，獨特清香包準讓你一口接著一口。"
                ),
                ShopDetail(
                    productId = 6,
                    productName = "麻辣高湯(1000g/包) (需冷凍) ",
                    productImg = arrayOf("https://upload.cc/i1/2020/03/06/P2eF1Q.jpg"),
                    productBriefDesc = "",
                    productPrize = 150,
                    productDesc = "以多種正宗香辣椒麻植物配製成辣而不嗆的湯底，湯頭麻辣鮮香、溫潤順口，完美比例調配食材易入味，絕佳湯品嗜辣者最頂級的麻辣鍋首選。"
                )
            )
        )
        // The adapter is lateinit, so this throws if it was never created.
        adapter.notifyDataSetChanged()
    }

    /**
     * Draws the divider drawable as lines around every visible child of a grid. size is the line
     * thickness in pixels.
     */
    inner class GridDividerItemDecoration(context: Context, private val size: Int) : RecyclerView.ItemDecoration() {

        private var dividerDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.divider_decoration)
        /**
         * Refreshed on every draw, so a changed span count on the layout manager takes effect on
         * the next frame.
         */
        private var spanCount = 0

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            // The cast throws if the RecyclerView uses a layout manager other than
            // GridLayoutManager.
            spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            drawVerticalDivider(c, parent)
            drawHorizontalDivider(c, parent)
        }

        private fun drawVerticalDivider(canvas: Canvas, parent: RecyclerView) {
            var childLeft: Int //left edge of the divider
            var childTop: Int //top edge
            var childRight: Int //right edge
            var childBottom: Int //bottom edge
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                childTop = child.top - params.topMargin
                childBottom = child.bottom + params.bottomMargin
                // With a span count of 2, children 0, 2, 4… also get a line at their left edge. i
                // counts attached children, not adapter positions.
                if (i % spanCount == 0) { //the first vertical divider
                    draw(canvas, child.left, childTop, size, childBottom)
                }
                // The right divider fills the last size pixels before the child's outer right
                // edge. For example, right 500, margin 0 and size 1 give bounds 499 to 500.
                childRight = child.right + params.rightMargin
                childLeft = childRight - size
                draw(canvas, childLeft, childTop, childRight, childBottom)
            }
        }

        private fun drawHorizontalDivider(canvas: Canvas, parent: RecyclerView) {
            var childLeft: Int //left edge of the divider
            var childRight: Int //right edge
            var childTop: Int //top edge of the divider
            var childBottom: Int //bottom edge
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // Shifting the left edge by size stops the horizontal line from overlapping the
                // left vertical line.
                childLeft = child.left - params.leftMargin + size
                childRight = child.right + params.rightMargin
                // The line starts just below the child's bottom margin and is size pixels tall.
                // For example, bottom 300 and size 1 give 300 to 301.
                childTop = child.bottom + params.bottomMargin
                childBottom = childTop + size
                // Integer division is 0 only for the first span-count children, so i 0 and 1 in
                // two columns. Only that first row gets an extra top line.
                if (i / spanCount == 0) { //the first horizontal divider
                    draw(canvas, childLeft, child.top, childRight, size)
                }
                draw(canvas, childLeft, childTop, childRight, childBottom)
            }
        }

        /**
         * If the drawable resource cannot be loaded, dividerDrawable is null and nothing is drawn.
         */
        private fun draw(c: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
            dividerDrawable?.setBounds(left, top, right, bottom)
            dividerDrawable?.draw(c)
        }
    }

    /**
     * position indexes productList. The !! calls throw if that product's name, images, description or
     * price is null.
     */
    override fun shopItemOnClick(position: Int) {
        // The generated Directions action carries the tapped product's id, name, images,
        // description and price as arguments to the detail destination.
        findNavController().navigate(
            ShopCatalogFragmentDirections.actionShopCatalogFragmentToShopProductDetailFragment(
                productList[position].productId,
                productList[position].productName!!,
                productList[position].productImg!!,
                productList[position].productDesc!!,
                productList[position].productPrize!!
            )
        )
    }
}
