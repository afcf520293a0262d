/*
 * Shows a two-column province and city chooser filled from a raw text resource. The constructor
 * inflates the layout and loads the resource into two parallel lists. It then binds the province
 * column and fills the city column for the first province. Turning the province column refills the
 * city column through fillCities. Both getters read the columns' current indices against the same
 * lists, so provinces and cities must stay index-aligned.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obverix.raised.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市选择：左边选省，右边选市，选省后刷新城市列表
 * 数据来自res/raw/city_data.txt，每行“省:市,市,...”
 */
public class CityPicker extends LinearLayout {

	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	/**
	 * Entry i here and entry i of cities come from the same resource line; loadCityData always
	 * appends to both together.
	 */
	private List<String> provinces = new ArrayList<String>();
	private List<String[]> cities = new ArrayList<String[]>();

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		provincePicker = (NumberPicker) findViewById(R.id.picker_province);
		cityPicker = (NumberPicker) findViewById(R.id.picker_city);
		// This must run before the province range is set, because setMaxValue is sized from the
		// list this call fills.
		loadCityData();

		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(provinces.size() - 1);
		provincePicker.setDisplayedValues(provinces.toArray(new String[provinces.size()]));
		provincePicker.setValue(0);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities(newVal);
			}
		});
		fillCities(0);
	}

	/**
	 * 读取省市数据
	 */
	private void loadCityData() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.city_data), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines without a colon are skipped. "A:x, y" gives province "A" and cities "x"
				// and " y", because only the whole city part is trimmed, not each name.
				int index = line.indexOf(':');
				if (index < 0) {
					continue;
				}
				provinces.add(line.substring(0, index).trim());
				cities.add(line.substring(index + 1).trim().split(","));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 用某个省的城市填充城市列表
	 */
	private void fillCities(int provinceIndex) {
		String[] names = cities.get(provinceIndex);
		// 先清空显示值，否则换成更长的列表时越界
		cityPicker.setDisplayedValues(null);
		cityPicker.setMinValue(0);
		// The range is set before the new names, and the names array has exactly max - min + 1
		// entries for it.
		cityPicker.setMaxValue(names.length - 1);
		cityPicker.setDisplayedValues(names);
		// Each province change starts again at its first city.
		cityPicker.setValue(0);
	}

	/** 选中的省 */
	public String getProvince() {
		return provinces.get(provincePicker.getValue());
	}

	/** 选中的市 */
	public String getCity() {
		// The province index picks the array, so the city index is read against the list the
		// column shows.
		return cities.get(provincePicker.getValue())[cityPicker.getValue()];
	}
}
