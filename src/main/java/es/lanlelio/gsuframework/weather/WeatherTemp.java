package es.lanlelio.gsuframework.weather;

public class WeatherTemp {
	
	public static int FahrenheitToCelsius(int tFahrenheit) {
		// Casts truncate toward zero, so 100°F gives 37, not 38.
		return (int) ((tFahrenheit - 32) * (5F / 9));
	}

	public static int CelsiusToFahrenheit(int tCelsius) {
		return (int) ((tCelsius * (9f / 5f)) + 32);
	}

}
