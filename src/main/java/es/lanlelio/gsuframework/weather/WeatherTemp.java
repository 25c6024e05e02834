package es.lanlelio.gsuframework.weather;

public class WeatherTemp {
	
	public static int FahrenheitToCelsius(int tFahrenheit) {
		// Rounded to the nearest degree: 100°F gives 38.
		return Math.round((tFahrenheit - 32) * (5F / 9));
	}

	public static int CelsiusToFahrenheit(int tCelsius) {
		return Math.round((tCelsius * (9f / 5f)) + 32);
	}

}
